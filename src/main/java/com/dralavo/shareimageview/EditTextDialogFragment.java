/*
 * Shows a dialog with a required primary text field and an optional secondary one, each with a
 * live length counter, and passes both texts to a listener on confirm. show() stores the initial
 * texts before the fragment manager creates the view, and onCreateView reads them, so the dialog
 * must be opened through that method. setListener must be called before reset is tapped, since
 * reset reads the starting texts back from the listener. dismiss hides the soft keyboard before
 * closing.
 */
package com.dralavo.shareimageview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

public class EditTextDialogFragment extends DialogFragment
{

    /**
     * getPrimaryText and getSecondaryText supply the values the reset button restores; onConfirm
     * receives both fields trimmed.
     */
    public interface TextInputListener
    {
        void onConfirm(String primary, String secondary);

        String getPrimaryText();

        String getSecondaryText();
    }

    private Button confirmButton;

    private TextView primaryCounter;

    private TextView secondaryCounter;

    private EditText primaryEdit;

    private EditText secondaryEdit;

    private String primaryText;

    private String secondaryText;

    private TextInputListener listener;

    /**
     * When true, both opening and resetting focus the primary field, raise the keyboard and select
     * its text.
     */
    private boolean focusOnOpen;

    /**
     * Set in onCreateView; the secondary field's limit is a fixed 64.
     */
    private int maxLength;


    private void focusPrimaryField()
    {
        primaryEdit.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open even though focus was set programmatically; dismiss hides
        // it again on close.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Selecting all the text lets the first keystroke replace the whole initial text.
        primaryEdit.selectAll();
    }

    /**
     * Shows each count as length/limit, so 12 characters under the default limit read "12/256". It
     * is called from both watchers and once after setup, so all four views must be bound first.
     */
    private void updateCounters()
    {
        primaryCounter.setText(primaryEdit.getText().length() + "/" + maxLength);
        secondaryCounter.setText(secondaryEdit.getText().length() + "/" + 64);
    }

    public void setListener(TextInputListener listener)
    {
        this.listener = listener;
    }

    /**
     * The fields are assigned before show() so they are in place when onCreateView runs; any
     * exception from showing is only printed.
     */
    public void show(AppCompatActivity activity, String primaryText, String secondaryText, boolean focusOnOpen)
    {
        try
        {
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
            this.focusOnOpen = focusOnOpen;
            show(activity.getSupportFragmentManager(), "dialog");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            View rootView = inflater.inflate(Layouts.editTextDialog, container, false);

            // The limit never falls below the initial text's length, so existing text is not cut:
            // a 300-character text gets a limit of 320, and anything up to 256 keeps 256.
            maxLength = 256;
            if (primaryText.length() > maxLength)
                maxLength = primaryText.length() + 20;

            primaryCounter = rootView.findViewById(Ids.primaryCounter);
            secondaryCounter = rootView.findViewById(Ids.secondaryCounter);

            primaryEdit = rootView.findViewById(Ids.primaryEdit);
            // The text is set before the watcher is added, so this doesn't call updateCounters or
            // touch confirmButton, which is still unassigned here.
            primaryEdit.setText(primaryText);

            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            primaryEdit.setFilters(filters);

            primaryEdit.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    updateCounters();
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Confirm stays enabled only while the primary field is non-empty; the
                    // secondary field has no such rule.
                    confirmButton.setEnabled(s.length() != 0);
                }
            });

            secondaryEdit = rootView.findViewById(Ids.secondaryEdit);
            secondaryEdit.setText(secondaryText);

            filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(64);
            secondaryEdit.setFilters(filters);

            secondaryEdit.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    updateCounters();
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });

            updateCounters();

            if (focusOnOpen)
                focusPrimaryField();

            confirmButton = rootView.findViewById(Ids.confirmButton);
            // Mirrors the watcher's rule for the starting state, since no text change has fired
            // yet.
            confirmButton.setEnabled(primaryText.length() != 0);
            confirmButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    confirm();
                }
            });

            ImageButton closeButton = rootView.findViewById(Ids.closeButton);
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });

            Button resetButton = rootView.findViewById(Ids.resetButton);
            resetButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // setText fires the watchers, so the counters and the confirm button follow
                    // the restored text.
                    primaryEdit.setText(listener.getPrimaryText());
                    secondaryEdit.setText(listener.getSecondaryText());

                    if (focusOnOpen)
                        focusPrimaryField();
                }
            });


            return rootView;
        }
        catch (Exception e)
        {
            // On any error, as for a dialog the system recreated without its texts, the dialog
            // is closed instead of showing empty.
            e.printStackTrace();
            dismissAllowingStateLoss();
            return null;
        }
    }

    @Override
    public void dismiss()
    {
        // Uses primaryEdit's window token, so this relies on onCreateView having bound that field.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(primaryEdit.getWindowToken(), 0);

        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Removes the title bar, which must be requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
            }
        });

        return dialog;
    }

    /**
     * Because of trimming, a primary text of only spaces is confirmed as an empty string even
     * though the button was enabled.
     */
    public void confirm()
    {
        if (listener != null)
            listener.onConfirm(primaryEdit.getText().toString().trim(), secondaryEdit.getText().toString().trim());

        dismiss();
    }
}
