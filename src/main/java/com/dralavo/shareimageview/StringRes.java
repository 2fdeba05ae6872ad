package com.dralavo.shareimageview;

/*
 * Resource id referenced by the library.
 */
public final class StringRes {

    /**
     * A fixed style id compiled in as a constant. It is not regenerated with resources.
     */
    public static final int loadingDialogStyle = 2131820826;
}
