package com.dralavo.shareimageview;

/*
  Resource ids referenced by the library.
 */
public final class IdRes {
    /**
     * Fixed drawable ids compiled in as constants. A resource rebuild does not change them.
     */
    public static final int radioDrawable = 2131231035;
    public static final int plainDrawable = 2131231041;
}
