package com.dralavo.shareimageview;

/*
 * String resources referenced by the library.
 */
public final class Strings {
    public static final int defaultFontName = R.string.share_image_default_font;
    public static final int permissionTitle = R.string.share_image_permission_title;
    public static final int permissionMessage = R.string.share_image_permission_message;
    public static final int permissionDenied = R.string.share_image_permission_denied;
    public static final int galleryErrorTitle = R.string.share_image_gallery_error_title;
    public static final int galleryErrorMessage = R.string.share_image_gallery_error_message;
    public static final int fontInstalled = R.string.share_image_font_installed;
    public static final int fontInstallFailed = R.string.share_image_font_install_failed;
    public static final int copiedToClipboard = R.string.share_image_copied_to_clipboard;
    public static final int cannotOpenLink = R.string.share_image_cannot_open_link;
    public static final int marketNotFound = R.string.share_image_market_not_found;
    public static final int imageSaved = R.string.share_image_saved;
    public static final int imageSaveFailed = R.string.share_image_save_failed;
}
