package com.dralavo.shareimageview;

/*
  Resource ids referenced by the library.
 */
public final class IdRes {
    /**
     * Fixed view ids compiled in as constants. A resource rebuild does not change them.
     */
    public static final int idPrimary = 2131231035;
    public static final int idSecondary = 2131231041;
}
