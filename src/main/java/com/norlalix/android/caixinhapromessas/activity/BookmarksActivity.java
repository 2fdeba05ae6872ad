/*
 * Lists saved bookmarks in a RecyclerView, either sorted by name or reversed from the order
 * BookmarkDatabase returns them. The chosen order lives in default shared preferences, and the two
 * checkable menu items mirror it. Tapping a row sends the bookmark's text back to the caller and
 * finishes. Tapping its image opens a delete dialog that calls back onDeleteConfirmed, which
 * removes the bookmark and reloads. loadBookmarks needs recyclerView, which setupRecyclerView
 * assigns during onCreate.
 */
package com.norlalix.android.caixinhapromessas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsHelper;
import app.bible.util.AccentSorter;
import app.db.BookmarkCleaner;
import app.db.BookmarkDatabase;
import app.model.Bookmark;
import app.ui.dialog.BookmarkDeleteDialog;

import com.google.android.gms.ads.AdView;
import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.components.BookmarkAdapter;
import com.norlalix.android.caixinhapromessas.provider.EventLogger;
import com.norlalix.android.caixinhapromessas.widget.WidgetProvider;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This Activity shows the bookmarks the user has saved
 */
public class BookmarksActivity extends ThemedActivity implements  BookmarkDeleteDialog.BookmarkDeleteListener {

    /** Code returned when a bookmark is selected, expecting the resulting bookmark */
    public static int RESULT_BOOKMARK_SELECTED = RESULT_FIRST_USER;
    public static int EDIT_REQUEST_CODE = 546;

    /** Represents the insertion order */
    public static int ORDER_INSERT = 0;
    /** Represents alphabetical sorting */
    public static int ORDER_ALPHABETICAL = 1;

    /**
     * getSortOrder and saveSortOrder share this key, which holds ORDER_INSERT (0) or
     * ORDER_ALPHABETICAL (1).
     */
    private static String orderPrefKey = "PREF_BOOKMARK_ORDER";

    /**
     * Set in onCreateOptionsMenu so that choosing one order can uncheck the other item.
     */
    private MenuItem insertOrderItem;
    private MenuItem alphabeticalOrderItem;

    /**
     * Assigned in setupRecyclerView; loadBookmarks shows or hides it and swaps its adapter.
     */
    private RecyclerView recyclerView;
    @Override
    public ViewGroup getRootLayout() {
        return findViewById(R.id.bookmarksLayout);
    }

    @Override
    public void applyThemeColors(int primaryColor, int textColor, int backgroundColor, float fontSize) {
        // No theming for this activity.

    }


    /** Get the current bookmarks order preference.
     *  @return An integer with value representing the current sort order
     */
    public int getSortOrder() {
        // With nothing saved, this falls back to ORDER_INSERT, so a first visit shows the reversed
        // database order.
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(orderPrefKey, ORDER_INSERT);
    }


    /**
     * Returns the bookmark's toString() under WidgetProvider.EXTRA_TEXT. RESULT_BOOKMARK_SELECTED
     * is Activity.RESULT_FIRST_USER, so the caller can tell it apart from the RESULT_OK sent on
     * back.
     */
    public void returnBookmark(Bookmark bookmark) {
        Bundle data = new Bundle();
        String intentText = bookmark.toString();
        data.putString(WidgetProvider.EXTRA_TEXT, intentText);

        Intent intent = new Intent();
        intent.putExtras(data);

        setResult(RESULT_BOOKMARK_SELECTED,intent);
        finish();
    }


    /** Save sort order the bookmarks was sorted by.
     *  @param order An integer representing one of the two possible orders
     */
    public void saveSortOrder(int order){
        // commit writes on the calling thread, and callers then run loadBookmarks, which reads the
        // new value back through getSortOrder.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt(orderPrefKey, order)
                .commit();
    }




    /** Called when a bookmark is selected by the user to be deleted.
     * @param bookmark The bookmark selected for deletion.
     */
    @Override
    public void onDeleteConfirmed(Bookmark bookmark) {

        // Reloading rebuilds the adapter, so the deleted row disappears; if it was the last one,
        // the empty message shows.
        BookmarkDatabase bookmarkDatabase = new BookmarkDatabase(this);
        bookmarkDatabase.removeBookmark(bookmark);
        loadBookmarks();
    }

    @Override
    public void onBackPressed() {
        // Back sends RESULT_OK with an empty intent that has no EXTRA_TEXT, unlike returnBookmark.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AdView adView = this.findViewById(R.id.adView);
        adView.loadAd(AdsHelper.createAdRequest(this));

        // Activity has been created successfully, setup the recycler view
        setupRecyclerView();

        BookmarkCleaner.showCleanedNotice(this);
        EventLogger.trackScreen(this);
    }

    /** Load bookmarks in the recycle view */
    private void loadBookmarks(){
        BookmarkDatabase bookmarkDatabase = new BookmarkDatabase(this);
        ArrayList<Bookmark> bookmarks = bookmarkDatabase.getAllBookmarks();

        // Any stored value other than ORDER_ALPHABETICAL takes the reverse branch.
        if(getSortOrder() == ORDER_ALPHABETICAL){
            AccentSorter.sortByName(bookmarks);
        }else{
            Collections.reverse(bookmarks);
        }

        // Both branches set both views, so the screen flips correctly when a delete empties the
        // list or a reload fills it.
        if(bookmarks.size() == 0){
            findViewById(R.id.textViewNoBookmarks).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            findViewById(R.id.textViewNoBookmarks).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // A fresh adapter on each load replaces the old one, so sort changes and deletions show
        // without change notifications.
        BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(bookmarks,
                new BookmarkAdapter.BookmarkViewHolder.OnBookmarkActionListener() {
            @Override
            public void onItemClicked(BookmarkAdapter.BookmarkViewHolder viewHolder, Bookmark bookmark) {
                // A failure here is only logged, and the activity stays open.
                try {
                    returnBookmark(bookmark);
                } catch (Exception e) {
                    Log.e("onClickMessage", String.valueOf(e.getMessage()));
                }

            }

            @Override
            public void onImageClicked(BookmarkAdapter.BookmarkViewHolder viewHolder, Bookmark bookmark) {
                try {
                    // The activity is both the context and the BookmarkDeleteListener, so
                    // confirming lands in onDeleteConfirmed.
                    BookmarkDeleteDialog dialog = new BookmarkDeleteDialog(BookmarksActivity.this, bookmark, BookmarksActivity.this);
                    dialog.show();
                } catch (Exception e) {
                    Log.e("onClickButton", String.valueOf(e.getMessage()));
                }

            }
        });
        recyclerView.setAdapter(bookmarkAdapter);

    }


    /**
     * Any exception, including one from the first loadBookmarks, is only logged; if findViewById
     * failed, recyclerView stays null.
     */
    private void setupRecyclerView(){
        try{
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);


            loadBookmarks();
        }catch (Exception e){
            Log.e("MainActivity", String.valueOf(e.getMessage()));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_bookmarks, menu);
        insertOrderItem = menu.findItem(R.id.menu_order_insert);
        alphabeticalOrderItem = menu.findItem(R.id.menu_order_alphabetical);

        // Checks the item matching the stored order; any value other than ORDER_INSERT checks the
        // alphabetical item.
        if(getSortOrder() == ORDER_INSERT){
            insertOrderItem.setChecked(true);
        }else{
            alphabeticalOrderItem.setChecked(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // This calls the superclass handler directly, so the toolbar's up button does not
                // run this class's onBackPressed and its RESULT_OK.
                super.onBackPressed();
                break;
            // The order is saved before reloading because loadBookmarks reads it from preferences,
            // and the other item is unchecked here.
            case R.id.menu_order_insert:
                saveSortOrder(ORDER_INSERT);
                loadBookmarks();
                menuItem.setChecked(true);
                alphabeticalOrderItem.setChecked(false);
                break;
            case R.id.menu_order_alphabetical:
                saveSortOrder(ORDER_ALPHABETICAL);
                loadBookmarks();
                menuItem.setChecked(true);
                insertOrderItem.setChecked(false);

                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
