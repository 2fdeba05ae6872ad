/*
 * Pairs a loaded Typeface with its file name and turns the name into a readable label.
 */
package com.dralavo.shareimageview.model;

import android.graphics.Typeface;

public class FontItem {
    Typeface typeface;
    String fileName;

    public FontItem(Typeface typeface, String fileName) {
        this.typeface = typeface;
        this.fileName = fileName;
    }
    public Typeface getTypeface() {
        return typeface;
    }
    @Override
    public String toString() {
        // Example: "Open_Sans-Regular.ttf" becomes "Open Sans .ttf", then "Open Sans " once the
        // extension is cut.
        String fontName = fileName
                .replaceAll("-", " ")
                .replaceAll("_", " ")
                .replaceAll("Regular", "");

        // The check above zero leaves a name starting with a dot whole.
        if(fontName.lastIndexOf(".") > 0){
            fontName = fontName.substring(0,fontName.lastIndexOf("."));
        }
        return fontName ;
    }
}
