package app.bible.util;

import android.content.res.ColorStateList;

public class ColorStates {

	/**
	 * Builds a list pairing each state row with the color at the same index. The first matching
	 * row wins.
	 */
	public static ColorStateList createColorStateList(int normal, int pressed) {
	    int[][] states = new int[][] {
	        new int[] { android.R.attr.state_enabled}, // enabled
	        new int[] { android.R.attr.state_pressed}  // pressed
	    };
	
	    int[] colors = new int[] {
	        normal,
	        pressed
	    };
	    return new ColorStateList(states, colors);
	}
	
}
