package com.dralavo.shareimageview.example;

import android.view.Menu;
import android.view.MenuItem;

import com.dralavo.shareimageview.BaseShareActivity;
import com.dralavo.shareimageview.R;
import com.dralavo.shareimageview.ShareHelper;
import com.dralavo.shareimageview.model.FontEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The share-image editor with two backgrounds; its menu shares the image.
 */
public class ExampleShareActivity extends BaseShareActivity {

    @Override
    public List<FontEntry> getFonts() {
        List<FontEntry> backgrounds = new ArrayList<>();
        backgrounds.add(new FontEntry(1, R.drawable.example_background_sky, R.drawable.example_background_sky));
        backgrounds.add(new FontEntry(2, R.drawable.example_background_field, R.drawable.example_background_field));
        return backgrounds;
    }

    @Override
    public int getDefaultFontIndex() {
        return 0;
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getSubtitleText() {
        return getShareTitle();
    }

    @Override
    public String getTitleText() {
        return getAppName();
    }

    @Override
    public String getShareTitle() {
        return getString(R.string.about_slogan);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.share_image_share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new ShareHelper(getShareTitle(), "", "", getAppName()).shareImage(this, presenter.getBitmap());
        return true;
    }
}
