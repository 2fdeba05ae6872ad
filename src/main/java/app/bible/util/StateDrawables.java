/*
 * Builds a drawable that shows the pressed color while pressed or focused and the base color
 * otherwise; the empty state set goes last because the first matching entry wins.
 */
package app.bible.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawables {

    public static StateListDrawable createStateDrawable(int base, int pressed) {
        StateListDrawable stDrawable = new StateListDrawable();
        ColorDrawable colorNormal = new ColorDrawable(base);
        ColorDrawable colorPressed = new ColorDrawable(pressed);
        stDrawable.addState(new int[] { android.R.attr.state_pressed }, colorPressed);
        stDrawable.addState(new int[] { android.R.attr.state_focused }, colorPressed);
        stDrawable.addState(new int[] {}, colorNormal);

        return stDrawable;
    }

}
