package com.norlalix.android.caixinhapromessas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.norlalix.android.caixinhapromessas.activity.AboutActivity;
import com.norlalix.android.caixinhapromessas.activity.LicensesActivity;
import com.norlalix.android.caixinhapromessas.activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui.dialog.PromotionDialog;
import app.ui.dialog.RateDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTutorialPromptsTest {

    @Test
    public void aboutShowsTheVersionSharesTheAppAndOpensTheLicences() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.12", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());

        about.findViewById(R.id.buttonShareIt).performClick();
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(about.getString(R.string.share_app_text) + " " + about.getString(R.string.share_url) + "\n\n#BiblePromises",
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(about).clickMenuItem(R.id.menu_licenses);
        Intent licences = shadowOf(about).getNextStartedActivity();
        assertEquals(LicensesActivity.class.getName(), licences.getComponent().getClassName());
        LicensesActivity screen = Robolectric.buildActivity(LicensesActivity.class, licences).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(screen.getString(R.string.licenses_text), text.getText().toString());
    }

    @Test
    public void theTutorialWalksFourPagesAndDoneClosesIt() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        View[] dots = {tutorial.findViewById(R.id.circlePageOne), tutorial.findViewById(R.id.circlePageTwo),
                tutorial.findViewById(R.id.circlePageThree), tutorial.findViewById(R.id.circlePageFour)};
        Button next = tutorial.findViewById(R.id.buttonNext);
        int[] colours = {0xFF4CAF50, 0xFF2196F3, 0xFFE91E63, 0xFFF44336};
        for (int page = 0; page < 4; page++) {
            if (page > 0) {
                next.performClick();
                ShadowLooper.idleMainLooper();
            }
            for (int dot = 0; dot < 4; dot++) {
                assertEquals(dot == page, dots[dot].isEnabled());
            }
            if (page > 0) {
                assertEquals(colours[page], ((ColorDrawable) tutorial.findViewById(R.id.tutorial_layout).getBackground()).getColor());
            }
        }
        assertEquals(tutorial.getString(R.string.done), next.getText().toString());
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.buttonSkip).getVisibility());
        next.performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void theRatePromptShowsOnTheFifteenthCallAndNeverAfterNo() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        for (int call = 1; call < 15; call++) {
            assertFalse(RateDialog.maybeShow(activity));
        }
        assertTrue(RateDialog.maybeShow(activity));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        for (int call = 0; call < 30; call++) {
            assertFalse(RateDialog.maybeShow(activity));
        }
    }

    private static int promotionShownAt(AppCompatActivity activity) {
        for (int call = 1; call <= 60; call++) {
            PromotionDialog.newInstance().checkAndShow(activity);
            ShadowLooper.idleMainLooper();
            if (activity.getSupportFragmentManager().findFragmentByTag("dialog") != null) {
                return call;
            }
        }
        return -1;
    }

    @Test
    @Config(qualifiers = "pt")
    public void thePromotionShowsToPortugueseUsersAfterFiftyCallsAndNoEndsItAfterARotation() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals(50, promotionShownAt(controller.get()));
        controller.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment shown = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        shown.getView().findViewById(R.id.buttonNo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(-1, promotionShownAt(controller.get()));
    }

    @Test
    public void thePromotionNeverShowsInOtherLanguages() {
        assertEquals(-1, promotionShownAt(Robolectric.buildActivity(AboutActivity.class).setup().get()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
