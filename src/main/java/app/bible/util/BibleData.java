/*
 * Locates the text files of one Bible edition on the device and maps bookmarks to file names
 * within it. prepareBible first looks for an already extracted copy under the cache folder's bible
 * directory. Only if that check fails does it unzip the bundled package from the app data
 * directory into the same place and check again. The check counts entries in the old_testament and
 * new_testament subfolders, so a partly extracted copy counts as missing. bookFileName turns a
 * bookmark's book name and chapter into a file stem shared by the Portuguese and English name
 * sets.
 */
package app.bible.util;

import android.content.Context;

import app.model.Bookmark;

import java.io.File;

public class BibleData {

    /**
     * Returns the shared extraction root, <cache>/bible, creating it on first use and leaving an
     * existing folder as it is. Both the lookup and the unzip target go through here, so the zip's
     * entries must start with the edition code for the lookup to find them.
     */
    private static File bibleDir(Context context) {
        String bibleDirPath = context.getCacheDir().getPath() + "/bible";
        File bibleDir = new File(bibleDirPath);
        bibleDir.mkdir();
        return bibleDir;
    }

    /**
     * Returns <cache>/bible/<bibleCode> only when it is a directory holding both testament
     * subfolders with exactly the expected entry counts, and null otherwise, so a missing, partial
     * or oversized extraction all read as not found.
     */
    private static File findExtractedBible(Context context, String bibleCode) {
        File bibleDir = bibleDir(context);
        File expectedBibleDir = new File(bibleDir.getPath() + "/" + bibleCode);
        if (expectedBibleDir.isDirectory()) {
            File oldTestamentDir = new File(expectedBibleDir.getPath() + "/old_testament");
            File newTestamentDir = new File(expectedBibleDir.getPath() + "/new_testament");

            if (oldTestamentDir.isDirectory() && newTestamentDir.isDirectory()) {
                // The counts must match exactly: one entry too many or too few in either folder
                // makes the whole edition count as absent, and prepareBible then unzips the
                // bundled package again if it exists.
                if (oldTestamentDir.list().length == 929 && newTestamentDir.list().length == 260) {
                    return expectedBibleDir;
                }
            }
        }

        return null;
    }

    /**
     * Returns the bundled package only if its path names an existing regular file; a directory at
     * that path or no file at all gives null, which makes prepareBible skip extraction.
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
     * Builds the package path inside the app's data directory, e.g. code "xyz" gives
     * <dataDir>/_package_xyz.0; mkdirs on a directory that already exists has no effect.
     */
    public static String zipPath(Context context, String bibleCode) {
        String dirPath = context.getApplicationInfo().dataDir;
        File resourceDir = new File(dirPath);
        resourceDir.mkdirs();
        return resourceDir.getPath() + "/" + zipFileName(bibleCode);
    }

    /**
     * Package names follow the fixed pattern _package_<code>.0, so anything placing the package
     * must use this exact name for findBundledZip to find it.
     */
    public static String zipFileName(String bibleCode) {
        return "_package_" + bibleCode + ".0";
    }

    /**
     * Returns the extracted edition folder, or null if it is neither extracted nor extractable. An
     * existing valid copy is returned without touching the zip, so calls after the first success
     * do no extraction.
     */
    public static File prepareBible(Context context, String bibleCode) {
        File extractedBible = findExtractedBible(context, bibleCode);
        if (extractedBible != null) {
            return extractedBible;
        }
        File bundledZip = findBundledZip(context, bibleCode);
        if (bundledZip != null) {
            // Success is judged by the folder re-check below rather than by the boolean from
            // unzipArchive. A failed unzip also deletes the package, so later calls find no zip
            // and return null.
            FileUtils.unzipArchive(bundledZip.getAbsolutePath(), bibleDir(context).getAbsolutePath());
        }
        // Re-running the full count check means a zip with the wrong layout or entry counts still
        // yields null.
        return findExtractedBible(context, bibleCode);
    }

    /**
     * Turns a bookmark into the stem of its chapter file: the uppercase, unaccented Portuguese
     * book name, an underscore, and the chapter padded to at least two digits. Language "pt" is
     * matched against Portuguese names, any other language against English names, and testament 0
     * selects the Old Testament list while any other value selects the New. Both name sets map to
     * the same stems, e.g. pt "Gênesis" chapter "3" and en "Genesis" chapter "3" both give
     * GENESIS_03.
     */
    public static String bookFileName(Bookmark bmark) {
        // Stays empty when the name matches no entry in the chosen list, so an unknown book or a
        // book sought under the wrong testament yields just the chapter suffix, e.g. "_07".
        String bookAbbrev = "";
        String language = bmark.getLanguage();
        int testament = bmark.getTestament();
        // Index 0 is read as the whole book name and index 1 as the chapter text, so the split
        // must give at least two parts and multi-word names such as "I Samuel" must arrive whole
        // in index 0.
        String[] split = bmark.splitReference();
        String bookName = split[0];
        String chapter = split[1];

        // Matching is exact and case-sensitive, so only "pt" picks the Portuguese names and those
        // names must carry their accents, as in "Êxodo"; a null language throws here.
        if (language.equals("pt")) {
            if (testament == 0) {
                // Old Testament names; each stem is the Portuguese name uppercased with accents
                // removed and spaces turned into underscores, e.g. "I Crônicas" gives I_CRONICAS.
                if (bookName.equals("Gênesis"))
                    bookAbbrev = "GENESIS";
                else if (bookName.equals("Êxodo"))
                    bookAbbrev = "EXODO";
                else if (bookName.equals("Levítico"))
                    bookAbbrev = "LEVITICO";
                else if (bookName.equals("Números"))
                    bookAbbrev = "NUMEROS";
                else if (bookName.equals("Deuteronômio"))
                    bookAbbrev = "DEUTERONOMIO";
                else if (bookName.equals("Josué"))
                    bookAbbrev = "JOSUE";
                else if (bookName.equals("Juízes"))
                    bookAbbrev = "JUIZES";
                else if (bookName.equals("Rute"))
                    bookAbbrev = "RUTE";
                else if (bookName.equals("I Samuel"))
                    bookAbbrev = "I_SAMUEL";
                else if (bookName.equals("II Samuel"))
                    bookAbbrev = "II_SAMUEL";
                else if (bookName.equals("I Reis"))
                    bookAbbrev = "I_REIS";
                else if (bookName.equals("II Reis"))
                    bookAbbrev = "II_REIS";
                else if (bookName.equals("I Crônicas"))
                    bookAbbrev = "I_CRONICAS";
                else if (bookName.equals("II Crônicas"))
                    bookAbbrev = "II_CRONICAS";
                else if (bookName.equals("Esdras"))
                    bookAbbrev = "ESDRAS";
                else if (bookName.equals("Neemias"))
                    bookAbbrev = "NEEMIAS";
                else if (bookName.equals("Ester"))
                    bookAbbrev = "ESTER";
                else if (bookName.equals("Jó"))
                    bookAbbrev = "JO";
                else if (bookName.equals("Salmos"))
                    bookAbbrev = "SALMOS";
                else if (bookName.equals("Provérbios"))
                    bookAbbrev = "PROVERBIOS";
                else if (bookName.equals("Eclesiastes"))
                    bookAbbrev = "ECLESIASTES";
                else if (bookName.equals("Cânticos"))
                    bookAbbrev = "CANTICOS";
                else if (bookName.equals("Isaías"))
                    bookAbbrev = "ISAIAS";
                else if (bookName.equals("Jeremias"))
                    bookAbbrev = "JEREMIAS";
                else if (bookName.equals("Lamentações"))
                    bookAbbrev = "LAMENTACOES";
                else if (bookName.equals("Ezequiel"))
                    bookAbbrev = "EZEQUIEL";
                else if (bookName.equals("Daniel"))
                    bookAbbrev = "DANIEL";
                else if (bookName.equals("Oséias"))
                    bookAbbrev = "OSEIAS";
                else if (bookName.equals("Joel"))
                    bookAbbrev = "JOEL";
                else if (bookName.equals("Amós"))
                    bookAbbrev = "AMOS";
                else if (bookName.equals("Obadias"))
                    bookAbbrev = "OBADIAS";
                else if (bookName.equals("Jonas"))
                    bookAbbrev = "JONAS";
                else if (bookName.equals("Miquéias"))
                    bookAbbrev = "MIQUEIAS";
                else if (bookName.equals("Naum"))
                    bookAbbrev = "NAUM";
                else if (bookName.equals("Habacuque"))
                    bookAbbrev = "HABACUQUE";
                else if (bookName.equals("Sofonias"))
                    bookAbbrev = "SOFONIAS";
                else if (bookName.equals("Ageu"))
                    bookAbbrev = "AGEU";
                else if (bookName.equals("Zacarias"))
                    bookAbbrev = "ZACARIAS";
                else if (bookName.equals("Malaquias"))
                    bookAbbrev = "MALAQUIAS";
            } else {
                // New Testament names, reached for any testament value other than 0.
                if (bookName.equals("Mateus"))
                    bookAbbrev = "MATEUS";
                else if (bookName.equals("Marcos"))
                    bookAbbrev = "MARCOS";
                else if (bookName.equals("Lucas"))
                    bookAbbrev = "LUCAS";
                else if (bookName.equals("João"))
                    bookAbbrev = "JOAO";
                else if (bookName.equals("Atos"))
                    bookAbbrev = "ATOS";
                else if (bookName.equals("Romanos"))
                    bookAbbrev = "ROMANOS";
                else if (bookName.equals("I Coríntios"))
                    bookAbbrev = "I_CORINTIOS";
                else if (bookName.equals("II Coríntios"))
                    bookAbbrev = "II_CORINTIOS";
                else if (bookName.equals("Gálatas"))
                    bookAbbrev = "GALATAS";
                else if (bookName.equals("Efésios"))
                    bookAbbrev = "EFESIOS";
                else if (bookName.equals("Filipenses"))
                    bookAbbrev = "FILIPENSES";
                else if (bookName.equals("Colossenses"))
                    bookAbbrev = "COLOSSENSES";
                else if (bookName.equals("I Tessalonicenses"))
                    bookAbbrev = "I_TESSALONICENSES";
                else if (bookName.equals("II Tessalonicenses"))
                    bookAbbrev = "II_TESSALONICENSES";
                else if (bookName.equals("I Timóteo"))
                    bookAbbrev = "I_TIMOTEO";
                else if (bookName.equals("II Timóteo"))
                    bookAbbrev = "II_TIMOTEO";
                else if (bookName.equals("Tito"))
                    bookAbbrev = "TITO";
                else if (bookName.equals("Filemom"))
                    bookAbbrev = "FILEMOM";
                else if (bookName.equals("Hebreus"))
                    bookAbbrev = "HEBREUS";
                else if (bookName.equals("Tiago"))
                    bookAbbrev = "TIAGO";
                else if (bookName.equals("I Pedro"))
                    bookAbbrev = "I_PEDRO";
                else if (bookName.equals("II Pedro"))
                    bookAbbrev = "II_PEDRO";
                else if (bookName.equals("I João"))
                    bookAbbrev = "I_JOAO";
                else if (bookName.equals("II João"))
                    bookAbbrev = "II_JOAO";
                else if (bookName.equals("III João"))
                    bookAbbrev = "III_JOAO";
                else if (bookName.equals("Judas"))
                    bookAbbrev = "JUDAS";
                else if (bookName.equals("Apocalipse"))
                    bookAbbrev = "APOCALIPSE";
            }
        } else { // any other language: English book names
            // English names map to the same Portuguese stems, so one set of files serves both
            // languages, e.g. "Exodus" gives EXODO and "Job" gives JO.
            if (testament == 0) {
                if (bookName.equals("Genesis"))
                    bookAbbrev = "GENESIS";
                else if (bookName.equals("Exodus"))
                    bookAbbrev = "EXODO";
                else if (bookName.equals("Leviticus"))
                    bookAbbrev = "LEVITICO";
                else if (bookName.equals("Numbers"))
                    bookAbbrev = "NUMEROS";
                else if (bookName.equals("Deuteronomy"))
                    bookAbbrev = "DEUTERONOMIO";
                else if (bookName.equals("Joshua"))
                    bookAbbrev = "JOSUE";
                else if (bookName.equals("Judges"))
                    bookAbbrev = "JUIZES";
                else if (bookName.equals("Ruth"))
                    bookAbbrev = "RUTE";
                else if (bookName.equals("I Samuel"))
                    bookAbbrev = "I_SAMUEL";
                else if (bookName.equals("II Samuel"))
                    bookAbbrev = "II_SAMUEL";
                else if (bookName.equals("I Kings"))
                    bookAbbrev = "I_REIS";
                else if (bookName.equals("II Kings"))
                    bookAbbrev = "II_REIS";
                else if (bookName.equals("I Chronicles"))
                    bookAbbrev = "I_CRONICAS";
                else if (bookName.equals("II Chronicles"))
                    bookAbbrev = "II_CRONICAS";
                else if (bookName.equals("Ezra"))
                    bookAbbrev = "ESDRAS";
                else if (bookName.equals("Nehemiah"))
                    bookAbbrev = "NEEMIAS";
                else if (bookName.equals("Esther"))
                    bookAbbrev = "ESTER";
                else if (bookName.equals("Job"))
                    bookAbbrev = "JO";
                else if (bookName.equals("Psalms"))
                    bookAbbrev = "SALMOS";
                else if (bookName.equals("Proverbs"))
                    bookAbbrev = "PROVERBIOS";
                else if (bookName.equals("Ecclesiastes"))
                    bookAbbrev = "ECLESIASTES";
                else if (bookName.equals("Songs"))
                    bookAbbrev = "CANTICOS";
                else if (bookName.equals("Isaiah"))
                    bookAbbrev = "ISAIAS";
                else if (bookName.equals("Jeremiah"))
                    bookAbbrev = "JEREMIAS";
                else if (bookName.equals("Lamentations"))
                    bookAbbrev = "LAMENTACOES";
                else if (bookName.equals("Ezekiel"))
                    bookAbbrev = "EZEQUIEL";
                else if (bookName.equals("Daniel"))
                    bookAbbrev = "DANIEL";
                else if (bookName.equals("Hosea"))
                    bookAbbrev = "OSEIAS";
                else if (bookName.equals("Joel"))
                    bookAbbrev = "JOEL";
                else if (bookName.equals("Amos"))
                    bookAbbrev = "AMOS";
                else if (bookName.equals("Obadiah"))
                    bookAbbrev = "OBADIAS";
                else if (bookName.equals("Jonah"))
                    bookAbbrev = "JONAS";
                else if (bookName.equals("Micah"))
                    bookAbbrev = "MIQUEIAS";
                else if (bookName.equals("Nahum"))
                    bookAbbrev = "NAUM";
                else if (bookName.equals("Habakkuk"))
                    bookAbbrev = "HABACUQUE";
                else if (bookName.equals("Zephaniah"))
                    bookAbbrev = "SOFONIAS";
                else if (bookName.equals("Haggai"))
                    bookAbbrev = "AGEU";
                else if (bookName.equals("Zechariah"))
                    bookAbbrev = "ZACARIAS";
                else if (bookName.equals("Malachi"))
                    bookAbbrev = "MALAQUIAS";
            } else {
                // English New Testament names, e.g. "James" gives TIAGO and "Revelation" gives
                // APOCALIPSE.
                if (bookName.equals("Matthew"))
                    bookAbbrev = "MATEUS";
                else if (bookName.equals("Mark"))
                    bookAbbrev = "MARCOS";
                else if (bookName.equals("Luke"))
                    bookAbbrev = "LUCAS";
                else if (bookName.equals("John"))
                    bookAbbrev = "JOAO";
                else if (bookName.equals("Acts"))
                    bookAbbrev = "ATOS";
                else if (bookName.equals("Romans"))
                    bookAbbrev = "ROMANOS";
                else if (bookName.equals("I Corinthians"))
                    bookAbbrev = "I_CORINTIOS";
                else if (bookName.equals("II Corinthians"))
                    bookAbbrev = "II_CORINTIOS";
                else if (bookName.equals("Galatians"))
                    bookAbbrev = "GALATAS";
                else if (bookName.equals("Ephesians"))
                    bookAbbrev = "EFESIOS";
                else if (bookName.equals("Philippians"))
                    bookAbbrev = "FILIPENSES";
                else if (bookName.equals("Colossians"))
                    bookAbbrev = "COLOSSENSES";
                else if (bookName.equals("I Thessalonians"))
                    bookAbbrev = "I_TESSALONICENSES";
                else if (bookName.equals("II Thessalonians"))
                    bookAbbrev = "II_TESSALONICENSES";
                else if (bookName.equals("I Timothy"))
                    bookAbbrev = "I_TIMOTEO";
                else if (bookName.equals("II Timothy"))
                    bookAbbrev = "II_TIMOTEO";
                else if (bookName.equals("Titus"))
                    bookAbbrev = "TITO";
                else if (bookName.equals("Philemon"))
                    bookAbbrev = "FILEMOM";
                else if (bookName.equals("Hebrews"))
                    bookAbbrev = "HEBREUS";
                else if (bookName.equals("James"))
                    bookAbbrev = "TIAGO";
                else if (bookName.equals("I Peter"))
                    bookAbbrev = "I_PEDRO";
                else if (bookName.equals("II Peter"))
                    bookAbbrev = "II_PEDRO";
                else if (bookName.equals("I John"))
                    bookAbbrev = "I_JOAO";
                else if (bookName.equals("II John"))
                    bookAbbrev = "II_JOAO";
                else if (bookName.equals("III John"))
                    bookAbbrev = "III_JOAO";
                else if (bookName.equals("Jude"))
                    bookAbbrev = "JUDAS";
                else if (bookName.equals("Revelation"))
                    bookAbbrev = "APOCALIPSE";
            }
        }

        // The chapter is parsed only to choose the padding, and the original text is what gets
        // appended; a non-numeric chapter makes parseInt throw NumberFormatException. Chapter "9"
        // gives "_09" and "119" gives "_119", while a chapter written as "07" becomes "_007".
        if (Integer.parseInt(chapter) < 10) {
            bookAbbrev += "_0" + chapter;
        } else {
            bookAbbrev += "_" + chapter;
        }

        return bookAbbrev;
    }
}
