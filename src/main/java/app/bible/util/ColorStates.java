package app.bible.util;

import android.content.res.ColorStateList;

public class ColorStates {

	/**
	 * Builds a list pairing each state row with the color at the same index. The first matching
	 * row wins, so the pressed row comes before the enabled one.
	 */
	public static ColorStateList createColorStateList(int normal, int pressed) {
	    int[][] states = new int[][] {
	        new int[] { android.R.attr.state_pressed}, // pressed
	        new int[] { android.R.attr.state_enabled}  // enabled
	    };
	
	    int[] colors = new int[] {
	        pressed,
	        normal
	    };
	    return new ColorStateList(states, colors);
	}
	
}
