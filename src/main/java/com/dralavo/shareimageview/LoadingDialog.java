/*
 * Shows a blocking, indeterminate progress dialog with a custom layout on a transparent window.
 * Through createLoadingDialog it can't be cancelled by back press or an outside touch, so the
 * caller has to dismiss it in code.
 */
package com.dralavo.shareimageview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;

public class LoadingDialog extends ProgressDialog
{
    public LoadingDialog(@NonNull Context context)
    {
        super(context, StringRes.loadingDialogStyle);
    }

    public static LoadingDialog createLoadingDialog(@NonNull Context context)
    {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        return loadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The custom layout replaces the stock progress view, and the cleared window background
        // leaves only that layout visible.
        setContentView(Layouts.loadingDialog);

        try
        {
            Window window = getWindow();
            if (window != null)
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        catch (Exception e)
        {
            Log.d("onCreate", String.valueOf(e.getMessage()));
        }

        setCanceledOnTouchOutside(false);
        setIndeterminate(true);
    }
}
