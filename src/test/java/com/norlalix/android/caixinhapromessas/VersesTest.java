/*
 * Robolectric tests of the verse lists and the language of promises. VersesActivity holds three
 * tabs, each a RecyclerView of a fixed range. Tapping an item finishes the activity with its
 * "number|testament" string as the result. VerseProvider returns the text in the system language
 * unless the language preference overrides it.
 */
package com.norlalix.android.caixinhapromessas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.norlalix.android.caixinhapromessas.activity.VersesActivity;
import com.norlalix.android.caixinhapromessas.components.VerseAdapter;
import com.norlalix.android.caixinhapromessas.provider.VerseProvider;
import com.norlalix.android.caixinhapromessas.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.model.Bookmark;

@RunWith(RobolectricTestRunner.class)
public class VersesTest {

    /**
     * Switches the pager to tab and idles so the page is created, then takes the list from the
     * page's fragment view.
     */
    private static RecyclerView shownList(VersesActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.container);
        pager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return page.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void eachTabListsItsRangeAndATappedVerseComesBack() {
        VersesActivity activity = Robolectric.buildActivity(VersesActivity.class).setup().get();
        // Per tab: the item count, the first reference and the last reference. For example, tab 0
        // holds 315 items from Psalms 1:10 to Psalms 15:24.
        String[][] expected = {{"315", "Psalms 1:10", "Psalms 15:24"}, {"706", "Matthew 8:2", "John 8:17"},
                {"391", "Genesis 8:2", "Nahum 2:2"}};
        for (int tab = 0; tab < 3; tab++) {
            VerseAdapter adapter = (VerseAdapter) shownList(activity, tab).getAdapter();
            int count = adapter.getItemCount();
            assertEquals(expected[tab][0], String.valueOf(count));
            assertEquals(expected[tab][1], adapter.getVerse(0).getReference());
            assertEquals(expected[tab][2], adapter.getVerse(count - 1).getReference());
        }

        RecyclerView psalms = shownList(activity, 0);
        // Measure and layout make the RecyclerView bind its view holders. Without them the holder
        // lookup below returns null.
        psalms.measure(0, 0);
        psalms.layout(0, 0, 480, 800);
        // Position 1 of the Psalms tab is promise 70 of the Old Testament, returned as "70|0".
        psalms.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemListVerses).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(VersesActivity.resultCode, shadowOf(activity).getResultCode());
        assertEquals("70|0", shadowOf(activity).getResultIntent().getStringExtra(WidgetProvider.BOOKMARK_EXTRA));
    }

    @Test
    @Config(qualifiers = "pt")
    public void promisesFollowTheLanguageSetting() {
        Context context = RuntimeEnvironment.getApplication();
        Bookmark auto = VerseProvider.getVerse(context, 69, 0);
        assertEquals("Salmos 1:10", auto.getReference());
        assertEquals("Promessa 69 do Antigo Testamento.", auto.getVerseText());

        // commit() writes synchronously, so the parse on the next line already sees "en".
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_key_language", "en").commit();
        Bookmark english = VerseProvider.parseVerse(context, "69|0");
        assertEquals("Psalms 1:10", english.getReference());
        assertEquals("Promise 69 of the Old Testament.", english.getVerseText());
        // The book file name stays "SALMOS_01" when the text is in English.
        assertEquals("SALMOS_01", app.bible.util.BibleData.bookFileName(english));
    }
}
