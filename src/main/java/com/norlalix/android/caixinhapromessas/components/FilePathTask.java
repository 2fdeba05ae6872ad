/*
 * Prepares the bible file off the main thread and reports its absolute path to a listener. A
 * non-cancelable progress dialog is shown in onPreExecute and dismissed in onPostExecute before
 * the listener hears of success or failure.
 */
package com.norlalix.android.caixinhapromessas.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.norlalix.android.caixinhapromessas.R;

import java.io.File;

import app.bible.util.BibleData;

public class FilePathTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private ProgressDialog progressDialog;
    private FilePathListener listener;
    private String packageName;


    public FilePathTask( Context context, String packageName, FilePathListener listener) {
        this.context = context;
        this.listener = listener;
        this.packageName = packageName;
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected String doInBackground(Void... params) {

        // An exception or a null file both end as a null result, which onPostExecute turns into
        // onFailure.
        try{
            File biblePath = BibleData.prepareBible(context,  this.packageName);
            if(biblePath!=null)
                return biblePath.getAbsolutePath();
        }catch (Exception ignored){}

        return null;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);

        progressDialog.dismiss();

        if (path == null) {
            listener.onFailure();
        }
        else {
            listener.onSuccess(path);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The user cannot dismiss the dialog, so it stays until the task finishes.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
        // The custom layout is set after show, replacing the standard progress content.
        progressDialog.setContentView(R.layout.custom_progressdialog);

    }

    public interface FilePathListener {
        
        void onFailure();
        
        void onSuccess( String path);
    }
}
