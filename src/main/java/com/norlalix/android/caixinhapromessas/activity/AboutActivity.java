package com.norlalix.android.caixinhapromessas.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.bible.util.StateDrawables;

import com.dralavo.shareimageview.ShareHelper;
import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.provider.EventLogger;

/**
 * This activity shows details about the application
 * Gives user the freedom to rate us and share us
 */
public class AboutActivity extends ThemedActivity{

    private TextView sloganText;
    private TextView versionText;
    private TextView detailsText;
    private TextView authorText;
    private Button shareButton;
    private Button rateButton;


    /** Rates the app.
     */
    private void rateApp() {
        EventLogger.logEvent(this, "Rate - From about");
        ShareHelper.openPlayStore(this);
    }

    /** Share the app.
     */
    private void shareApp() {
        EventLogger.logEvent(this, "App from about");

        ShareHelper.shareFormattedText(this,
                getString(R.string.share_app_text), getString(R.string.share_url), getString(R.string.hashtag));

    }

    /** Open the licenses activity.
     */
    private void openLicenses(){
        Intent startLicensesIntent = new Intent(this, LicensesActivity.class);
        startActivity(startLicensesIntent);
    }

    /**
     * {@inheritDoc}
     * @return The root layout of the activity
     */
    @Override
    public ViewGroup getRootLayout() {
        // The layout that the themed base class works on for this screen.
        return findViewById(R.id.aboutLayout);
    }

    /**
     * {@inheritDoc}
     * @param primaryColor Text color for the activity according to background
     */

    @Override
    public void applyThemeColors(int primaryColor, int textColor, int backgroundColor, float fontSize) {
        //about text setting of color


        sloganText.setTextColor(primaryColor);
        versionText.setTextColor(primaryColor);
        detailsText.setTextColor(primaryColor);
        authorText.setTextColor(primaryColor);
        //More button color setting
        shareButton.setBackgroundDrawable(StateDrawables.createStateDrawable(primaryColor,textColor));
        // createStateDrawable is called once per button, so each button gets its own drawable.
        rateButton.setBackgroundDrawable(StateDrawables.createStateDrawable(primaryColor, textColor));


    }

    /**
     * {@inheritDoc}
     * @param savedInstanceState Passed in from Android framework
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because the toolbar was set as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            // Shows the version label followed by versionName, for example "Version 1.2". A
            // NameNotFoundException only prints the trace.
            String versionName = getPackageManager()
                    .getPackageInfo(getPackageName(),0).versionName;

            sloganText = findViewById(R.id.textSlogan);
            versionText = findViewById(R.id.textVersion);
            versionName = getString(R.string.version)+" "+ versionName;
            versionText.setText(versionName);
            detailsText = findViewById(R.id.textDetails);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Assigned outside the try, so it is set even when the version lookup fails.
        authorText = findViewById(R.id.textAuthor);
         //Share and Rate
        shareButton = findViewById(R.id.buttonShareIt);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        rateButton = findViewById(R.id.buttonRateIt);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        EventLogger.trackScreen(this);

    }

    /**
     * Called when the Android Menu key is pressed to inflate the Activity Menu.
     * @param menu Menu to created
     * @return Whether the menu should be displayed
     **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_about, menu);
        return true;
    }

    /** Called when a menu item is tapped.
     *    @param menuItem The menu item that was tapped
     *    @return Result of the selection action
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The Up arrow behaves like the back button.
                super.onBackPressed();
                break;
            case R.id.menu_licenses:
                openLicenses();
                break;
            case R.id.menu_privacy:
                ShareHelper.openInBrowser(this, getString(R.string.url_privacy));
                break;
        }

        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(menuItem);
    }
}
