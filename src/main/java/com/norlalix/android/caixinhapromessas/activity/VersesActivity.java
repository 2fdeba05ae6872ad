/*
 * Lets the user pick a verse from three tabbed lists and returns it to the caller as an activity
 * result. A pager adapter creates one VerseListFragment per tab, passing the tab position as its
 * section number, and each fragment maps that number to a testament and verse range for a
 * VerseAdapter. A verse click calls back into the host activity, which packs the bookmark string
 * into the result intent and finishes.
 */
package com.norlalix.android.caixinhapromessas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.components.VerseAdapter;
import com.norlalix.android.caixinhapromessas.provider.EventLogger;
import com.norlalix.android.caixinhapromessas.widget.WidgetProvider;

import app.model.Bookmark;

public class VersesActivity extends ThemedActivity {

    public static int requestCode  = 646;
    /**
     * Result code sent back with a picked verse; it is RESULT_FIRST_USER, so it is not the
     * platform RESULT_OK.
     */
    public static int resultCode  = RESULT_FIRST_USER;


    @Override
    public ViewGroup getRootLayout() {
        return findViewById(R.id.versesLayout);
    }

    @Override
    public void applyThemeColors(int primaryColor, int textColor, int backgroundColor, float fontSize) {
        findViewById(R.id.tabs).setBackgroundColor(primaryColor);
    }

    /**
     * The bookmark is sent as its toString form under WidgetProvider.BOOKMARK_EXTRA, so the caller
     * receives only that string.
     */
    public void returnSelectedVerse(Bookmark bookmark){
        Bundle bundleRet = new Bundle();
        bundleRet.putString(WidgetProvider.BOOKMARK_EXTRA, bookmark.toString());
        Intent resultIntent = new Intent();
        resultIntent.putExtras(bundleRet);
        setResult(VersesActivity.resultCode, resultIntent);
        finish();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {

        // ThemedActivity.onCreate runs the same restore again; that second call changes nothing
        // once the field is set.
        restoreThemeColor(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verses);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter( getSupportFragmentManager());

        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab labels come from SectionsPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        EventLogger.trackScreen(this);
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        int id = item.getItemId();

        // Going back leaves the result unset, so the caller sees the default RESULT_CANCELED
        // rather than resultCode.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    public static class VerseListFragment extends Fragment {

        /**
         * The section number is kept in the fragment arguments, so it is still there when the
         * system recreates the fragment.
         */
        public static VerseListFragment newInstance(int sectionNumber) {
            VerseListFragment fragment = new VerseListFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_verses, container, false);

            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(false);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            // These defaults (testament 1, verses 1 to 1) apply to any section number other than
            // 0, 1 or 2.
            int testament = 1;
            int firstVerse = 1;
            int lastVerse = 1;

            // For example, section 0 gives testament 0 with verses 69 through 383, and section 2
            // gives testament 0 with verses 1 through 391.
            switch(getArguments().getInt("section_number")){
                case 0: //psalms
                    testament = 0;
                    firstVerse = 69;
                    lastVerse = 383;
                    break;
                case 1: //new testament
                    testament = 1;
                    firstVerse = 1;
                    lastVerse = 706;
                    break;
                case 2: //old testament
                    testament = 0;
                    firstVerse = 1;
                    lastVerse = 391;
                    break;
            }

            // The cast requires the fragment to be hosted by VersesActivity.
            RecyclerView.Adapter verseAdapter = new VerseAdapter(getContext(), firstVerse, lastVerse, testament, new VerseAdapter.VerseViewHolder.OnVerseClickListener() {
                @Override
                public void onVerseClick(Bookmark verse) {
                    ((VersesActivity)getActivity()).returnSelectedVerse(verse);
                }

            });
             recyclerView.setAdapter(verseAdapter);

            return rootView;
        }
    }


    /**
     * Inner rather than static, so getPageTitle can use the activity's getString.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page position becomes the section number, so tab order follows the switch in
            // onCreateView.
            return VerseListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must match the three cases handled in getPageTitle and onCreateView.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.psalms);
                case 1:
                    return getString(R.string.new_testament);
                case 2:
                    return getString(R.string.old_testament);
            }
            // Positions outside 0 to 2 get no title.
            return null;
        }
    }
}
