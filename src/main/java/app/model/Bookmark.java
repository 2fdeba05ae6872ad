package app.model;

/**
 * A bookmarked verse whose text holds a quoted verse followed by its reference.
 */
public class Bookmark {

    private int id;
    private int testament;
    private String language;
    private String text;

    public Bookmark(int id, int testament, String language, String text) {
        this.id = id;
        this.testament = testament;
        this.language = language;
        this.text = text;
    }

    /**
     * Splits at the last double quote; text before it minus the first character is the verse,
     * text after it is the reference.
     */
    private String[] parseParts() {
        String reference;
        String verseText;
        int splitIndex = text.lastIndexOf('"');

        reference = text.substring(splitIndex + 1).trim();
        verseText = text.substring(1, splitIndex).trim();

        return new String[]{reference, verseText};
    }

    @Override
    public Bookmark clone() {
        return new Bookmark(id, testament, language, text);
    }

    public String getVerseText() {
        String[] parts = parseParts();
        return parts[1];
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getReference() {
        String[] parts = parseParts();
        return parts[0];
    }

    public int getTestament() {
        return testament;
    }

    public String getText() {
        return text;
    }

    public String[] splitReference() {
        String reference = getReference();
        // Splits at the last space into book and chapter:verse, then at the last colon, so
        // "1 John 3:16" gives "1 John", "3", "16".
        int splitIndex = reference.lastIndexOf(' ');
        String book = reference.substring(0, splitIndex).trim();
        String chapterVerse = reference.substring(splitIndex).trim();
        splitIndex = chapterVerse.lastIndexOf(':');
        return new String[]{book, chapterVerse.substring(0, splitIndex).trim(),
                chapterVerse.substring(splitIndex + 1).trim()};
    }

    @Override
    public String toString() {
        // Gives id and testament, the pair that identifies a bookmark in the database.
        return getId() + "|" + getTestament();
    }
}
