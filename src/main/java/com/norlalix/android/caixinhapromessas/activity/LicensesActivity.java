package com.norlalix.android.caixinhapromessas.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norlalix.android.caixinhapromessas.R;

/**
 * Lists the licences of the libraries and fonts that the app ships.
 */
public class LicensesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
