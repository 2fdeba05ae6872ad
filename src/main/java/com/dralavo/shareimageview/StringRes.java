package com.dralavo.shareimageview;

/*
 * Resource id referenced by the library.
 */
public final class StringRes {

    /**
     * A fixed string id compiled in as a constant. It is not regenerated with resources.
     */
    public static final int stringMessage = 2131820826;
}
