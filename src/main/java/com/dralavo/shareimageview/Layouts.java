package com.dralavo.shareimageview;

/*
 * Layout resources referenced by the library.
 */
public final class Layouts {
    public static final int shareImageView = R.layout.share_image_view;
    public static final int editTextDialog = R.layout.share_image_edit_text_dialog;
    public static final int loadingDialog = R.layout.share_image_loading_dialog;
}
