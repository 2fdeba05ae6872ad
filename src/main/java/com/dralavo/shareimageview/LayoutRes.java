package com.dralavo.shareimageview;

/**
 * Resource ids referenced by the library.
 */
public final class LayoutRes {
    /**
     * Plain int constants are compiled into callers as fixed values, so rebuilding resources does
     * not update them.
     */
    public static final int colorsArray = 2130903047;
    public static final int fontsArray = 2130903049;
}
