package app.bible.util;

import android.content.Context;

import app.model.Bookmark;

import java.io.File;

public class BibleData {

    /**
     * The cache folder can be cleared by the system, so it is recreated on every call. mkdir()
     * does nothing if the folder already exists.
     */
    private static File bibleDir(Context context) {
        String bibleDirPath = context.getCacheDir().getPath() + "/bible";
        File bibleDir = new File(bibleDirPath);
        bibleDir.mkdir();
        return bibleDir;
    }

    /**
     * Returns the bible's folder only when both testament folders exist and hold exactly the
     * expected file counts (929 and 260). A partly extracted bible yields null, so prepareBible
     * extracts it again.
     */
    private static File findExtractedBible(Context context, String bibleCode) {
        File bibleDir = bibleDir(context);
        // The bible code is used directly as a folder name inside the cache "bible" folder, so it
        // must not contain path separators.
        File expectedBibleDir = new File(bibleDir.getPath() + "/" + bibleCode);
        if (expectedBibleDir.isDirectory()) {
            File oldTestamentDir = new File(expectedBibleDir.getPath() + "/old_testament");
            File newTestamentDir = new File(expectedBibleDir.getPath() + "/new_testament");

            if (oldTestamentDir.isDirectory() && newTestamentDir.isDirectory()) {
                // list() is called only after isDirectory() has passed. A folder with one file
                // more or less than expected is treated as absent.
                if (oldTestamentDir.list().length == 929 && newTestamentDir.list().length == 260) {
                    return expectedBibleDir;
                }
            }
        }

        return null;
    }

    /**
     * Returns null unless the zip path names an existing regular file.
     */
    private static File findBundledZip(Context context, String bibleCode) {
        String bibleZipPath = zipPath(context, bibleCode);
        if (bibleZipPath != null) {
            File bibleZipFile = new File(bibleZipPath);
            if (bibleZipFile.isFile()) {
                return bibleZipFile;
            }
        }
        return null;
    }

    /**
     * mkdirs() makes sure the parent folder exists before the path is used.
     */
    public static String zipPath(Context context, String bibleCode) {
        String dirPath = context.getApplicationInfo().dataDir;
        File resourceDir = new File(dirPath);
        resourceDir.mkdirs();
        return resourceDir.getPath() + "/" + zipFileName(bibleCode);
    }

    /**
     * For example, code "xyz" gives "_package_xyz.0".
     */
    public static String zipFileName(String bibleCode) {
        return "_package_" + bibleCode + ".0";
    }

    /**
     * Prefers an already extracted copy, then extracts the bundled zip into the cache folder. It
     * checks the result again, so the caller gets null when no zip exists or extraction fails.
     */
    public static File prepareBible(Context context, String bibleCode) {
        File extractedBible = findExtractedBible(context, bibleCode);
        if (extractedBible != null) {
            return extractedBible;
        }
        File bundledZip = findBundledZip(context, bibleCode);
        if (bundledZip != null) {
            // The return value of unzipArchive is not checked here. The findExtractedBible call
            // below decides success by the file counts instead.
            FileUtils.unzipArchive(bundledZip.getAbsolutePath(), bibleDir(context).getAbsolutePath());
        }
        return findExtractedBible(context, bibleCode);
    }

    /**
     * Builds the per-chapter file name from the bookmark's book name and chapter number. For
     * example, "Gênesis" chapter 3 gives "GENESIS_03", and "Salmos" chapter 119 gives
     * "SALMOS_119".
     */
    public static String bookFileName(Bookmark bmark) {
        String bookAbbrev = "";
        String language = bmark.getLanguage();
        int testament = bmark.getTestament();
        // splitReference() must return at least two elements, with the book name first and the
        // chapter second.
        String[] split = bmark.splitReference();
        String reference = split[0];
        String chapter = split[1];

        // Only "pt" uses the Portuguese book names. Any other value, including an unmatched name,
        // falls to the English table.
        if (language.equals("pt")) {
            // Testament 0 selects the first table. Any other value selects the second.
            if (testament == 0) {
                // Names must match exactly, including accents and case. An unmatched name leaves
                // bookAbbrev empty, so the result becomes just "_03".
                if (reference.equals("Gênesis"))
                    bookAbbrev = "GENESIS";
                else if (reference.equals("Êxodo"))
                    bookAbbrev = "EXODO";
                else if (reference.equals("Levítico"))
                    bookAbbrev = "LEVITICO";
                else if (reference.equals("Números"))
                    bookAbbrev = "NUMEROS";
                else if (reference.equals("Deuteronômio"))
                    bookAbbrev = "DEUTERONOMIO";
                else if (reference.equals("Josué"))
                    bookAbbrev = "JOSUE";
                else if (reference.equals("Juízes"))
                    bookAbbrev = "JUIZES";
                else if (reference.equals("Rute"))
                    bookAbbrev = "RUTE";
                else if (reference.equals("I Samuel"))
                    bookAbbrev = "I_SAMUEL";
                else if (reference.equals("II Samuel"))
                    bookAbbrev = "II_SAMUEL";
                else if (reference.equals("I Reis"))
                    bookAbbrev = "I_REIS";
                else if (reference.equals("II Reis"))
                    bookAbbrev = "II_REIS";
                else if (reference.equals("I Crônicas"))
                    bookAbbrev = "I_CRONICAS";
                else if (reference.equals("II Crônicas"))
                    bookAbbrev = "II_CRONICAS";
                else if (reference.equals("Esdras"))
                    bookAbbrev = "ESDRAS";
                else if (reference.equals("Neemias"))
                    bookAbbrev = "NEEMIAS";
                else if (reference.equals("Ester"))
                    bookAbbrev = "ESTER";
                else if (reference.equals("Jó"))
                    bookAbbrev = "JO";
                else if (reference.equals("Salmos"))
                    bookAbbrev = "SALMOS";
                else if (reference.equals("Provérbios"))
                    bookAbbrev = "PROVERBIOS";
                else if (reference.equals("Eclesiastes"))
                    bookAbbrev = "ECLESIASTES";
                else if (reference.equals("Cânticos"))
                    bookAbbrev = "CANTICOS";
                else if (reference.equals("Isaías"))
                    bookAbbrev = "ISAIAS";
                else if (reference.equals("Jeremias"))
                    bookAbbrev = "JEREMIAS";
                else if (reference.equals("Lamentações"))
                    bookAbbrev = "LAMENTACOES";
                else if (reference.equals("Ezequiel"))
                    bookAbbrev = "EZEQUIEL";
                else if (reference.equals("Daniel"))
                    bookAbbrev = "DANIEL";
                else if (reference.equals("Oséias"))
                    bookAbbrev = "OSEIAS";
                else if (reference.equals("Joel"))
                    bookAbbrev = "JOEL";
                else if (reference.equals("Amós"))
                    bookAbbrev = "AMOS";
                else if (reference.equals("Obadias"))
                    bookAbbrev = "OBADIAS";
                else if (reference.equals("Jonas"))
                    bookAbbrev = "JONAS";
                else if (reference.equals("Miquéias"))
                    bookAbbrev = "MIQUEIAS";
                else if (reference.equals("Naum"))
                    bookAbbrev = "NAUM";
                else if (reference.equals("Habacuque"))
                    bookAbbrev = "HABACUQUE";
                else if (reference.equals("Sofonias"))
                    bookAbbrev = "SOFONIAS";
                else if (reference.equals("Ageu"))
                    bookAbbrev = "AGEU";
                else if (reference.equals("Zacarias"))
                    bookAbbrev = "ZACARIAS";
                else if (reference.equals("Malaquias"))
                    bookAbbrev = "MALAQUIAS";
            } else {
                if (reference.equals("Mateus"))
                    bookAbbrev = "MATEUS";
                else if (reference.equals("Marcos"))
                    bookAbbrev = "MARCOS";
                else if (reference.equals("Lucas"))
                    bookAbbrev = "LUCAS";
                else if (reference.equals("João"))
                    bookAbbrev = "JOAO";
                else if (reference.equals("Atos"))
                    bookAbbrev = "ATOS";
                else if (reference.equals("Romanos"))
                    bookAbbrev = "ROMANOS";
                else if (reference.equals("I Coríntios"))
                    bookAbbrev = "I_CORINTIOS";
                else if (reference.equals("II Coríntios"))
                    bookAbbrev = "II_CORINTIOS";
                else if (reference.equals("Gálatas"))
                    bookAbbrev = "GALATAS";
                else if (reference.equals("Efésios"))
                    bookAbbrev = "EFESIOS";
                else if (reference.equals("Filipenses"))
                    bookAbbrev = "FILIPENSES";
                else if (reference.equals("Colossenses"))
                    bookAbbrev = "COLOSSENSES";
                else if (reference.equals("I Tessalonicenses"))
                    bookAbbrev = "I_TESSALONICENSES";
                else if (reference.equals("II Tessalonicenses"))
                    bookAbbrev = "II_TESSALONICENSES";
                else if (reference.equals("I Timóteo"))
                    bookAbbrev = "I_TIMOTEO";
                else if (reference.equals("II Timóteo"))
                    bookAbbrev = "II_TIMOTEO";
                else if (reference.equals("Tito"))
                    bookAbbrev = "TITO";
                else if (reference.equals("Filemom"))
                    bookAbbrev = "FILEMOM";
                else if (reference.equals("Hebreus"))
                    bookAbbrev = "HEBREUS";
                else if (reference.equals("Tiago"))
                    bookAbbrev = "TIAGO";
                else if (reference.equals("I Pedro"))
                    bookAbbrev = "I_PEDRO";
                else if (reference.equals("II Pedro"))
                    bookAbbrev = "II_PEDRO";
                else if (reference.equals("I João"))
                    bookAbbrev = "I_JOAO";
                else if (reference.equals("II João"))
                    bookAbbrev = "II_JOAO";
                else if (reference.equals("III João"))
                    bookAbbrev = "III_JOAO";
                else if (reference.equals("Judas"))
                    bookAbbrev = "JUDAS";
                else if (reference.equals("Apocalipse"))
                    bookAbbrev = "APOCALIPSE";
            }
        } else { // any other language: English book names
            // English names map to the same upper-case file stems as the Portuguese ones. This
            // lets both languages read the same chapter files, e.g. "Exodus" and "Êxodo" both give
            // "EXODO".
            if (testament == 0) {
                if (reference.equals("Genesis"))
                    bookAbbrev = "GENESIS";
                else if (reference.equals("Exodus"))
                    bookAbbrev = "EXODO";
                else if (reference.equals("Leviticus"))
                    bookAbbrev = "LEVITICO";
                else if (reference.equals("Numbers"))
                    bookAbbrev = "NUMEROS";
                else if (reference.equals("Deuteronomy"))
                    bookAbbrev = "DEUTERONOMIO";
                else if (reference.equals("Joshua"))
                    bookAbbrev = "JOSUE";
                else if (reference.equals("Judges"))
                    bookAbbrev = "JUIZES";
                else if (reference.equals("Ruth"))
                    bookAbbrev = "RUTE";
                else if (reference.equals("I Samuel"))
                    bookAbbrev = "I_SAMUEL";
                else if (reference.equals("II Samuel"))
                    bookAbbrev = "II_SAMUEL";
                else if (reference.equals("I Kings"))
                    bookAbbrev = "I_REIS";
                else if (reference.equals("II Kings"))
                    bookAbbrev = "II_REIS";
                else if (reference.equals("I Chronicles"))
                    bookAbbrev = "I_CRONICAS";
                else if (reference.equals("II Chronicles"))
                    bookAbbrev = "II_CRONICAS";
                else if (reference.equals("Ezra"))
                    bookAbbrev = "ESDRAS";
                else if (reference.equals("Nehemiah"))
                    bookAbbrev = "NEEMIAS";
                else if (reference.equals("Esther"))
                    bookAbbrev = "ESTER";
                else if (reference.equals("Job"))
                    bookAbbrev = "JO";
                else if (reference.equals("Psalms"))
                    bookAbbrev = "SALMOS";
                else if (reference.equals("Proverbs"))
                    bookAbbrev = "PROVERBIOS";
                else if (reference.equals("Ecclesiastes"))
                    bookAbbrev = "ECLESIASTES";
                else if (reference.equals("Songs"))
                    bookAbbrev = "CANTICOS";
                else if (reference.equals("Isaiah"))
                    bookAbbrev = "ISAIAS";
                else if (reference.equals("Jeremiah"))
                    bookAbbrev = "JEREMIAS";
                else if (reference.equals("Lamentations"))
                    bookAbbrev = "LAMENTACOES";
                else if (reference.equals("Ezekiel"))
                    bookAbbrev = "EZEQUIEL";
                else if (reference.equals("Daniel"))
                    bookAbbrev = "DANIEL";
                else if (reference.equals("Hosea"))
                    bookAbbrev = "OSEIAS";
                else if (reference.equals("Joel"))
                    bookAbbrev = "JOEL";
                else if (reference.equals("Amos"))
                    bookAbbrev = "AMOS";
                else if (reference.equals("Obadiah"))
                    bookAbbrev = "OBADIAS";
                else if (reference.equals("Jonah"))
                    bookAbbrev = "JONAS";
                else if (reference.equals("Micah"))
                    bookAbbrev = "MIQUEIAS";
                else if (reference.equals("Nahum"))
                    bookAbbrev = "NAUM";
                else if (reference.equals("Habakkuk"))
                    bookAbbrev = "HABACUQUE";
                else if (reference.equals("Zephaniah"))
                    bookAbbrev = "SOFONIAS";
                else if (reference.equals("Haggai"))
                    bookAbbrev = "AGEU";
                else if (reference.equals("Zechariah"))
                    bookAbbrev = "ZACARIAS";
                else if (reference.equals("Malachi"))
                    bookAbbrev = "MALAQUIAS";
            } else {
                if (reference.equals("Matthew"))
                    bookAbbrev = "MATEUS";
                else if (reference.equals("Mark"))
                    bookAbbrev = "MARCOS";
                else if (reference.equals("Luke"))
                    bookAbbrev = "LUCAS";
                else if (reference.equals("John"))
                    bookAbbrev = "JOAO";
                else if (reference.equals("Acts"))
                    bookAbbrev = "ATOS";
                else if (reference.equals("Romans"))
                    bookAbbrev = "ROMANOS";
                else if (reference.equals("I Corinthians"))
                    bookAbbrev = "I_CORINTIOS";
                else if (reference.equals("II Corinthians"))
                    bookAbbrev = "II_CORINTIOS";
                else if (reference.equals("Galatians"))
                    bookAbbrev = "GALATAS";
                else if (reference.equals("Ephesians"))
                    bookAbbrev = "EFESIOS";
                else if (reference.equals("Philippians"))
                    bookAbbrev = "FILIPENSES";
                else if (reference.equals("Colossians"))
                    bookAbbrev = "COLOSSENSES";
                else if (reference.equals("I Thessalonians"))
                    bookAbbrev = "I_TESSALONICENSES";
                else if (reference.equals("II Thessalonians"))
                    bookAbbrev = "II_TESSALONICENSES";
                else if (reference.equals("I Timothy"))
                    bookAbbrev = "I_TIMOTEO";
                else if (reference.equals("II Timothy"))
                    bookAbbrev = "II_TIMOTEO";
                else if (reference.equals("Titus"))
                    bookAbbrev = "TITO";
                else if (reference.equals("Philemon"))
                    bookAbbrev = "FILEMOM";
                else if (reference.equals("Hebrews"))
                    bookAbbrev = "HEBREUS";
                else if (reference.equals("James"))
                    bookAbbrev = "TIAGO";
                else if (reference.equals("I Peter"))
                    bookAbbrev = "I_PEDRO";
                else if (reference.equals("II Peter"))
                    bookAbbrev = "II_PEDRO";
                else if (reference.equals("I John"))
                    bookAbbrev = "I_JOAO";
                else if (reference.equals("II John"))
                    bookAbbrev = "II_JOAO";
                else if (reference.equals("III John"))
                    bookAbbrev = "III_JOAO";
                else if (reference.equals("Jude"))
                    bookAbbrev = "JUDAS";
                else if (reference.equals("Revelation"))
                    bookAbbrev = "APOCALIPSE";
            }
        }

        // Chapters 1 to 9 get a leading zero so they form two-digit names, e.g. "7" gives "_07".
        // parseInt throws NumberFormatException if the chapter is not a number.
        if (Integer.parseInt(chapter) < 10) {
            bookAbbrev += "_0" + chapter;
        } else {
            bookAbbrev += "_" + chapter;
        }

        return bookAbbrev;
    }
}
