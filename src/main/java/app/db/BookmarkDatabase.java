/*
 * Stores bookmarks as (id, testament) pairs in the bookmarks table of the user SQLite database,
 * and turns them back into Bookmark objects through VerseProvider. Every public method opens its
 * own database connection and closes it before returning, so an instance holds no open handle
 * between calls. The table has no unique constraint, so addBookmark calls hasBookmark first to
 * avoid duplicate pairs.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.Bookmark;

import com.norlalix.android.caixinhapromessas.provider.VerseProvider;

import java.util.ArrayList;

public class BookmarkDatabase extends SQLiteOpenHelper {

  /**
   * Column order matters: getAllBookmarks reads id at index 0 and testament at index 1.
   */
  private static final String[] columns = new String[]{"id", "testament"};

  private Context context;

  public BookmarkDatabase(Context context) {
    // Opens the database file user at schema version 1; onCreate creates the table on the first
    // open.
    super(context, "user", null, 1);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
    createTable(sqLiteDatabase);
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
  }

  private void createTable(SQLiteDatabase sqLiteDatabase) {
    sqLiteDatabase.execSQL("CREATE TABLE bookmarks (id INT, testament INT);");
  }

  public void clearAll() {
    SQLiteDatabase db = this.getWritableDatabase();
    db.delete("bookmarks", null, null);
    db.close();
  }

  public void removeBookmark(Bookmark bookmark) {
    SQLiteDatabase db = this.getWritableDatabase();
    // Both values are bound as strings, and the match is on the pair, so the same id under another
    // testament is kept.
    db.delete("bookmarks", "id=? AND testament=?",
        new String[]{bookmark.getId() + "", bookmark.getTestament() + ""});
    db.close();
  }

  public boolean hasBookmark(Bookmark bookmark) {
    boolean found = false;
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.query("bookmarks", columns, "id=? AND testament=?",
        new String[]{bookmark.getId() + "", bookmark.getTestament() + ""}, null, null, null);

    if (cursor != null && cursor.getCount() > 0) {
      found = true;
      cursor.close();
    }

    if (cursor != null) {
      cursor.close();
    }

    db.close();
    return found;
  }

  public ArrayList<Bookmark> getAllBookmarks() {
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.query("bookmarks", columns, null, null, null, null, null);

    int count;
    ArrayList<Bookmark> bookmarks = new ArrayList<>();

    if (cursor != null) {
      count = cursor.getCount();
      if (count > 0) {
        cursor.moveToFirst();

        for (int i = 0; i < count; i++) {

          try {
            // A row whose verse lookup throws is logged and skipped, so the list can be shorter
            // than the row count; the cursor still advances.
            bookmarks.add(
                VerseProvider.getVerse(context, cursor.getInt(0), cursor.getInt(1)));
          } catch (Exception e) {
            Log.d("loadAllBookmarks", String.valueOf(e.getMessage()));
          }

          cursor.moveToNext();
        }
      }
      cursor.close();
    }

    db.close();
    return bookmarks;
  }

  public void addBookmark(Bookmark bookmark) {

    // Returns silently on a duplicate pair, so adding twice leaves one row.
    if (hasBookmark(bookmark)) {
      return;
    }

    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("id", bookmark.getId());
    values.put("testament", bookmark.getTestament());

    db.insert("bookmarks", null, values);
    db.close();
  }
}
