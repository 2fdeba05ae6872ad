package com.norlalix.android.caixinhapromessas.widget;

/**
 * Intent extra keys that carry a promise, as "number|testament", between the screens.
 */
public class WidgetProvider {

    public static final String EXTRA_TEXT = "com.norlalix.android.caixinhapromessas.EXTRA_TEXT";
    public static final String BOOKMARK_EXTRA = "com.norlalix.android.caixinhapromessas.BOOKMARK_EXTRA";
    public static final String EXTRA_VERSE_REFERENCE = "com.norlalix.android.caixinhapromessas.EXTRA_VERSE_REFERENCE";
}
