/*
 * Shows the preference screen from a resource and hands it to a SettingsController, passing on
 * whatever font color listener was set beforehand.
 */
package com.norlalix.android.caixinhapromessas.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.components.SettingsController;

public class SettingsFragment extends PreferenceFragment {

    private SettingsController.FontColorListener listener;

    public void setListener(SettingsController.FontColorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.preference_screen);
        // The listener is read only here, so setListener must be called before the fragment is
        // created; a later call does not reach the controller.
        new SettingsController(getActivity(), getPreferenceManager()).setFontColorListener(listener);
    }
}
