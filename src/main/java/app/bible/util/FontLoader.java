/*
 * Returns the platform default typeface for "system"; otherwise loads the named file from the
 * assets fonts folder.
 */
package app.bible.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
	
	public static Typeface loadTypeface(Context ctx, String fontFamily)
	{
		if(fontFamily.equals("system"))
		{
			return Typeface.DEFAULT;
		}
		else
		{
			return Typeface.createFromAsset(ctx.getAssets(), "fonts/"+fontFamily);
		}
	}	

}
