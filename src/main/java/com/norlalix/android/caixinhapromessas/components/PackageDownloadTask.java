/*
 * Downloads a zipped package into the local zip path and checks it against an MD5 sum fetched from
 * the same URL with .md5 appended. doInBackground returns 0 on success, -1 on any failure or
 * checksum mismatch, and -2 when the user cancels through the progress dialog; onPostExecute maps
 * these to onSuccess, onError and onCancelled. The dialog's cancel listener sets the shared
 * cancelled flag, which the copy loop checks after each block. A partial or unverified file is
 * deleted before the result is reported.
 */
package com.norlalix.android.caixinhapromessas.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norlalix.android.caixinhapromessas.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.bible.util.BibleData;
import app.bible.util.FileUtils;

public class PackageDownloadTask extends AsyncTask<String, Void, Integer> {

    private Context context;
    private ProgressDialog progressDialog;
    private DownloadListener listener;
    private boolean cancelled;

    private static String baseUrl= "https://downloads.example/pkg/";
    private String checksum;

    public PackageDownloadTask( Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        cancelled = false;
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Stays -1 when no zip path exists, so that case ends in onError.
        int result = -1;
        String packageName = params[0];
        // The setting "caixinhapromessas.packageUrl" points the download at another server.
        String url = System.getProperty("caixinhapromessas.packageUrl", baseUrl) + BibleData.zipFileName(packageName);
        String zipPath = BibleData.zipPath(context, packageName);
        File file = null;

        if (zipPath != null) {
            InputStream input = null;
            FileOutputStream output = null;
            try {
                // Set to 0 before the download; the inner catch puts it back to -1 on any failure.
                result = 0;
                file = new File(zipPath);

                try {
                    // The checksum is fetched first; if it is missing or empty nothing is
                    // downloaded.
                    checksum = fetchChecksum(url);

                    if (TextUtils.isEmpty(checksum)) {
                        throw new Exception();
                    }

                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.connect();

                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception();
                    }

                    int fileLength = connection.getContentLength();
                    // expected package size when the server sends no length
                    if(fileLength<0)
                        fileLength=1814835;

                    input = connection.getInputStream();
                    output = new FileOutputStream(file);

                    byte buffer[] = new byte[1024];
                    int count;
                    int total = 0;
                    // Reading stops at end of stream or as soon as the cancel flag is seen,
                    // leaving a partial file.
                    while (((count = input.read(buffer)) != -1) && !cancelled) {
                        output.write(buffer, 0, count);
                        total += count;
                        // Progress is a percentage after integer division, e.g. 907417 bytes of
                        // the 1814835-byte fallback give 90741700 / 1814835 = 49.
                        if(fileLength>0)
                            progressDialog.setProgress(total * 100 / fileLength);
                    }
                } catch (Exception e) {
                    // only a failed download counts as an error
                    result = -1;
                    // Rethrowing skips the cancel check and flush; the outer catch swallows it,
                    // leaving result at -1.
                    throw e;
                }

                if(cancelled){
                    result = -2;
                    input.close();
                }

                output.flush();

            } catch (Exception e) {
                e.getMessage();

            } finally {
                // Each stream is closed in its own try, so a failed or null one does not stop the
                // other from closing.
                try{
                    output.close();
                }catch (Exception ignored1){}
                try{
                    input.close();
                }catch (Exception ignored2){}
            }

            // Any result other than 0 removes the partial file.
            if(result!=0 || file==null){
                if(file!=null){
                    file.delete();
                }
            }else if(!FileUtils.verifyMd5(checksum, file)){
                // A complete download whose MD5 does not match the fetched checksum is deleted and
                // reported as an error.
                file.delete();
                result = -1;
            }
        }

        return result;
    }

    protected String fetchChecksum(String url) {

        try{
            // Only the first line of the .md5 file is read; any failure, including a non-200
            // response, gives null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url +".md5").openConnection();
            connection.connect();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception();
            }else {
                InputStream input = connection.getInputStream();
                try (BufferedReader r = new BufferedReader(new InputStreamReader(input))) {
                    return r.readLine();
                }
            }
        }catch(Exception e){}

        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        progressDialog.dismiss();

        if (result == 0) {
            listener.onSuccess();
        }
        else if(result == -1) {
            listener.onError();
        }else{
            // The task only produces 0, -1 and -2, so only -2 reaches this branch.
            listener.onCancelled();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.setTitle(R.string.download_progress_dialog_title);
        // Cancelling only sets the flag; the background loop notices it on its next block, and a
        // touch outside does not cancel.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled=true;
            }
        });
        progressDialog.show();
    }

    public interface DownloadListener{

        void onError();
        void onCancelled();
        void onSuccess();
    }
}
