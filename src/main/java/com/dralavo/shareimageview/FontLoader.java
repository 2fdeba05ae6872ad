package com.dralavo.shareimageview;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    /**
     * Create a Typeface from asset or system
     *
     * @param context Context
     * @param name    Font name or file name
     * @return {@link Typeface}
     */
    static Typeface loadTypeface(final Context context, String name) {
        // A name equal to the default font string maps to the system font. Any other name is read
        // from assets/fonts/. name must not be null.
        if (name.equals(context.getString(Strings.defaultFontName))) {
            return Typeface.DEFAULT;
        } else {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
        }

    }


}
