/*
 * Computes and checks MD5 digests of files and extracts zip archives into a directory. verifyMd5
 * builds on md5Hash and turns every failure it sees into false, while unzipArchive reports failure
 * through its return value and removes the archive it could not extract.
 */
package app.bible.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Streams the file through MD5 in 8 KB chunks and returns 32 lowercase hex digits, or null if
     * MD5 is unavailable or the file cannot be opened; a read error mid-file is thrown as
     * RuntimeException instead.
     */
    public static String md5Hash(final File file) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // BigInteger drops leading zero digits, so a digest starting with byte 0x0a prints as
            // 31 characters; padding to width 32 with spaces and turning the spaces into zeros
            // restores the leading 0.
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    public static boolean verifyMd5(String expectedHash, File file) {
        if (TextUtils.isEmpty(expectedHash) || file == null) {
            return false;
        }

        String calculated = md5Hash(file);
        if (calculated == null) {
            return false;
        }

        // Case is ignored because md5Hash prints lowercase while the expected hash may be
        // uppercase.
        return calculated.equalsIgnoreCase(expectedHash);
    }

    /**
     * Returns true only after every entry is written; on any failure the archive itself is deleted
     * and false is returned, and entries already written stay on disk.
     */
    public static boolean unzipArchive(String zipPath, String dirName) {
        try {
            FileInputStream fileInputStream = new FileInputStream(zipPath);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));

            while (true) {
                ZipEntry ze = zipInputStream.getNextEntry();
                if (ze == null) {
                    break;
                }

                byte[] buffer = new byte[1024];
                int count;

                String filename = dirName + "/" + ze.getName();

                // reject entries that would be written outside the target directory
                if (!new File(filename).getCanonicalPath().startsWith(new File(dirName).getCanonicalPath() + File.separator)) {
                    throw new Exception();
                }

                if (!ze.isDirectory()) {
                    // An entry may come before its folder's own entry, or without one.
                    new File(filename).getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(filename);
                    while (true) {
                        count = zipInputStream.read(buffer);
                        if (count != -1) {
                            fout.write(buffer, 0, count);

                            // A read of zero bytes is treated as a failure, closing the file and
                            // aborting the whole extraction.
                            if (count == 0) {
                                fout.close();
                                throw new Exception();
                            }
                        } else {
                            fout.close();
                            break;
                        }
                    }
                } else {
                    // Directory entry names end in a slash, which is trimmed before the folder is
                    // created.
                    if (filename.endsWith("/")) {
                        filename = filename.substring(0, filename.length() - 1);
                    }
                    new File(filename).mkdirs();
                }

                zipInputStream.closeEntry();
            }

            zipInputStream.close();

            return true;
        } catch (Exception e) {
            try {
                new File(zipPath).delete();
            } catch (Exception e2) {
            }
            e.printStackTrace();
        }

        return false;
    }
}
