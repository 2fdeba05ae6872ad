package com.dralavo.shareimageview.model;

/**
 * A background item of the editor: its id is its 1-based position in the list, with the image
 * drawn behind the texts and the thumbnail shown on its radio button.
 */
public class FontEntry {
    private final int id;
    private final int imageResource;
    private final int thumbnailResource;

    public FontEntry(int id, int imageResource, int thumbnailResource) {
        this.id = id;
        this.imageResource = imageResource;
        this.thumbnailResource = thumbnailResource;
    }

    public int getId() {
        return id;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getThumbnailResource() {
        return thumbnailResource;
    }
}
