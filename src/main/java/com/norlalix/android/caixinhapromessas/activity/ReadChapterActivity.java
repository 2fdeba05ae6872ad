/*
 * Shows one Bible chapter named by a verse reference in the launching intent, reading its text
 * file from storage and scrolling to the referenced verse. onCreate parses the reference into
 * chapter and picks the translation code, then checkStoragePermission leads, directly or through
 * the permission result, to loadBibleChapter. FilePathTask resolves the translation folder; a
 * failed lookup or an unreadable chapter file opens showDownloadPrompt, whose OK starts
 * downloadBible. A successful download runs loadBibleChapter again, while an error or cancellation
 * offers a retry or going back. The chapter and translation fields set in onCreate are read by
 * every later step, and none of those steps runs when the reference cannot be parsed.
 */
package com.norlalix.android.caixinhapromessas.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.components.ChapterAdapter;
import com.norlalix.android.caixinhapromessas.components.FilePathTask;
import com.norlalix.android.caixinhapromessas.components.PackageDownloadTask;
import com.norlalix.android.caixinhapromessas.provider.EventLogger;
import com.norlalix.android.caixinhapromessas.provider.VerseProvider;
import com.norlalix.android.caixinhapromessas.widget.WidgetProvider;
import app.bible.util.BibleData;
import app.model.Bookmark;
import app.model.IdLabel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class ReadChapterActivity extends ThemedActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * The same value is checked in onRequestPermissionsResult to recognise the answer to this
     * activity's request.
     */
    public int permissionRequestCode = 2;
    /**
     * Stays null when the intent's reference cannot be parsed.
     */
    private Bookmark chapter;
    private String translation;

    @Override
    public ViewGroup getRootLayout() {
        return findViewById(R.id.chapterLayout);
    }

    @Override
    public void applyThemeColors(int primaryColor, int textColor, int backgroundColor, float fontSize) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // finish() does not return, so onCreate returns itself when storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            finish();
            return;
        }

        String reference = getIntent().getStringExtra(WidgetProvider.EXTRA_VERSE_REFERENCE);
        chapter = VerseProvider.parseVerse(this, reference);
        if (chapter == null) {
            // On a parse failure the screen stays open with an empty list and no loading is
            // started.
            Toast.makeText(this, "Erro", Toast.LENGTH_LONG).show();
        }
        else {
            String[] labels = chapter.splitReference();
            // Parts 0 and 1 of the split reference form the title; part 2 is read as the verse
            // number in showVerses.
            setTitle(labels[0] + " " + labels[1]);
            // The language "pt" selects the "jfa" files and every other value selects "kjv"; this
            // code also names the download package and the folder FilePathTask looks up.
            translation = (chapter.getLanguage().equals("pt")) ? "jfa" : "kjv";
            checkStoragePermission();
        }
        EventLogger.trackScreen(this);
    }

    public void checkStoragePermission() {
        // Below Android M, or with the permission already granted, the chapter loads at once
        // without a request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(ReadChapterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system asks for a rationale, the dialog's OK leads to the same request as
            // the direct path.
            if (ActivityCompat.shouldShowRequestPermissionRationale(ReadChapterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(R.string.download_bible_permission_dialog_title);
                dialog.setMessage(getString(R.string.download_bible_permission_dialog_description));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestStoragePermission();
                    }
                });
                dialog.show();
            }
            else {
                requestStoragePermission();
            }
        }
        else {
            loadBibleChapter();
        }
    }

    private void requestStoragePermission() {
        // The answer arrives in onRequestPermissionsResult under permissionRequestCode.
        ActivityCompat.requestPermissions(ReadChapterActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    private void downloadBible() {
        // Each retry button calls downloadBible again, building a new task and listener.
        PackageDownloadTask task = new PackageDownloadTask(ReadChapterActivity.this, new PackageDownloadTask.DownloadListener() {

            @Override
            public void onError() {
                try {
                    AlertDialog dialog = new AlertDialog.Builder(ReadChapterActivity.this).create();
                    dialog.setTitle(R.string.download_bible_fail_dialog_title);
                    dialog.setMessage(getString(R.string.download_bible_fail_dialog_description));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.try_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            downloadBible();
                        }
                    });
                    // Any exception while building or showing this dialog is dropped, and the
                    // screen then stays as it is.
                    dialog.show();
                } catch (Exception e) {}
            }

            @Override
            public void onCancelled() {
                try {
                    AlertDialog dialog = new AlertDialog.Builder(ReadChapterActivity.this).create();
                    dialog.setTitle(R.string.download_bible_cancel_dialog_title);
                    dialog.setMessage(getString(R.string.download_bible_cancel_dialog_description));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.try_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            downloadBible();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {}
            }

            @Override
            public void onSuccess() {
                // Success goes back through FilePathTask, so the newly downloaded folder is looked
                // up rather than assumed.
                loadBibleChapter();
            }

        });
        // The translation code, "jfa" or "kjv", is the task's only parameter.
        task.execute(translation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // An empty result, as for an interrupted request, counts as a denial and closes the
            // screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadBibleChapter();
            } else {
                finish();
            }
        }
    }

    private void loadBibleChapter() {
        FilePathTask task = new FilePathTask(ReadChapterActivity.this, translation, new FilePathTask.FilePathListener() {

            @Override
            public void onFailure() {
                showDownloadPrompt();
            }
            @Override
            public void onSuccess(String filepath) {
                showVerses(filepath);
            }
        });
        task.execute();
    }

    private InputStream openChapterStream(String filepath) {
        // Testament 0 reads from old_testament and every other value from new_testament.
        String subFolder = (chapter.getTestament() == 0) ?
                "old_testament" : "new_testament";
        // The full path is the found folder, then the testament folder, then the book file name
        // from BibleData.
        String filename = subFolder + "/" + BibleData.bookFileName(chapter);
        try {
            File file = new File(filepath + "/" + filename);
            return new FileInputStream(file);
        }
        catch (IOException e) {
            return null;
        }
    }

    private ArrayList<IdLabel> loadVerses(String filepath) throws Exception {
        ArrayList<IdLabel> items = new ArrayList<IdLabel>();
        int line = 0;
        InputStream stream = null;
        Scanner scanner = null;
        try {
            stream = openChapterStream(filepath);
            if (stream == null) {
                // A missing file, or any read error, becomes a plain Exception with no message,
                // on which showVerses offers the download.
                throw new Exception();
            }
            // One verse per line, numbered from 1
            scanner = new Scanner(stream);
            while (scanner.hasNextLine()) {
                String verse = scanner.nextLine();
                line++;
                IdLabel item = new IdLabel(line, verse);
                items.add(item);
            }
            stream.close();
        }
        catch(Exception e) {
            // Any failure while reading is rethrown as a plain Exception without the original
            // cause.
            throw new Exception();
        }
        // Closing errors are ignored once the verses have been read.
        try { scanner.close(); } catch(Exception e) {}
        return items;
    }

    private void showDownloadPrompt() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(R.string.download_bible_dialog_title);
        dialog.setMessage(getString(R.string.download_bible_dialog_description));
        // Touching outside does not dismiss the prompt; OK starts the download and Cancel leaves
        // the screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadBible();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.show();
    }

    private void showVerses(String filepath) {
        try {
            final ListView listView = findViewById(R.id.listViewVerses);
            ArrayList<IdLabel> items = loadVerses(filepath);
            // Part 2 of the reference is parsed as the verse number and given to ChapterAdapter; a
            // part that is not a number throws and lands in the catch below.
            int verse = Integer.parseInt(chapter.splitReference()[2]);
            ChapterAdapter adapter = new ChapterAdapter(this, items, verse);
            listView.setAdapter(adapter);
            // List positions start at 0, so verse 5 is row 4.
            final int position = Integer.parseInt(chapter.splitReference()[2]) - 1;
            // The selection is applied 100 ms after the adapter is set rather than immediately.
            listView.postDelayed(new Runnable() {
                public void run() {
                    listView.setSelection(position);
                }
            }, 100);
        }
        catch (Exception e) {
            // A missing or unreadable chapter file is offered for download again.
            showDownloadPrompt();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button goes back and the item still reaches the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
