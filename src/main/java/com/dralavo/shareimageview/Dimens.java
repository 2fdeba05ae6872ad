package com.dralavo.shareimageview;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.io.File;
import java.util.Random;

/**
 * Helper methods for screen dimensions, random selection and the gallery cache path.
 */
public class Dimens {

    /**
     * Gets gallery cache image path.
     * @param context Context
     * @return The path as a string
     */
    public static String getGalleryImagePath(Context context) {
        // Always the same file in the cache directory, so each new pick overwrites the previous
        // image.
        File output = new File(context.getCacheDir(), GALLERY_CACHE_IMAGE);
        return output.getAbsolutePath();
    }

    /** File name of the cached gallery image */
    private static final String GALLERY_CACHE_IMAGE =  "cached_image_galley.jpg" ;

    /**
     * Converting dp density pixels to screen pixels
     * @param dp the dp density pixels you want to convert
     * @return the screen pixels
     */
    public static int dpToPx(final int dp) {
        // Resolve the pixel depth of the device
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Uses system density and truncates. For example, 10 dp at density 2.75 gives 27 px.
        return (int) (dp * scale);
    }

    /**
     * Quickly nudge the progression of a {@link SeekBar} while noting the progress value
     * @param seekBar Target {@link SeekBar}
     */
    public static void nudgeProgress(SeekBar seekBar) {
        // Progress the quirk, then regress to notify a stable value

        int progress = seekBar.getProgress();

        // Setting the same value does not notify listeners, so progress steps one away and back.
        // For example, 5 goes to 4 then 5, and 0 goes to 1 then 0.
        seekBar.setProgress(progress == 0 ? progress + 1 : progress - 1);
        seekBar.setProgress(progress);
    }

    /**
     * Get a random integer between 0 and {@code max} inclusive
     * @param max Maximum possible value of number to be returned
     * @return integer 0 &le; x &le; max
     */
    public static int randomInt(int max){
        /* We add 1 to {@code max} as it will never be returned */
        int limit = (max + 1) * 100;
        // Example with max 2: limit is 300, nextInt gives 0..299, and dividing by 100 gives 0, 1
        // or 2, each from 100 values. A max below 0 gives a limit of 0 or less, and nextInt
        // throws.
        int value = random.nextInt(limit)/100;

        return value <= max ? value : max ;
    }

    /**
     * Random numbers instance
     */
    private static Random random = new Random();

    /**
     * Get screen width of the current device
     * @param context {@link Context} instance
     * @return Width in pixels
     */
    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display.
        return wm.getDefaultDisplay().getWidth();
    }

    public static int dpToPxScaled(Context context, double value){
        // Uses this context's density and truncates. For example, 1.5 at density 2 gives 3 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * This will select a random {@link RadioButton} from the given {@link RadioGroup}
     * and send a toggle signal to the corresponding {@link RadioButton} under {@code secondaryGroup}
     * as well.
     *
     * @param primaryGroup This is the group vital for the selection process
     * @param secondaryGroup Sibling to this will be toggled to match selection
     * @param ignoreFirst If {@code true} ignore the first button
     */
    public static void selectRandomRadio(RadioGroup primaryGroup, RadioGroup secondaryGroup, boolean ignoreFirst){
        if(primaryGroup == null){ return; }

        // An empty group gives -1, and randomInt then throws. The loop ends on a child that is
        // unchecked and, with ignoreFirst, not at index 0, or on the only child allowed, checked
        // or not. Every child must be a RadioButton.
        int maxRadioCount = primaryGroup.getChildCount() - 1;
        int toToggle;

        do{
            toToggle = Dimens.randomInt(maxRadioCount);
        } while (ignoreFirst && toToggle == 0 || maxRadioCount > (ignoreFirst ? 1 : 0) && ((RadioButton)primaryGroup.getChildAt(toToggle)).isChecked());

        // Now we know that this is not the one already checked, unless it is the only choice
        ((RadioButton)primaryGroup.getChildAt(toToggle)).setChecked(true);

        // The secondary group is indexed by the same position, so it needs at least as many
        // RadioButton children.
        if(secondaryGroup != null){
            ((RadioButton)secondaryGroup.getChildAt(toToggle)).setChecked(true);
        }
    }

    /**
     * This will select a random {@link RadioButton} from the given {@link RadioGroup}.
     *
     * @param group This is the group vital for the selection process
     * @param ignoreFirst If {@code true} ignore the first button
     */
    public static void selectRandomRadio(RadioGroup group, boolean ignoreFirst){
        selectRandomRadio(group, null, ignoreFirst);
    }
}
