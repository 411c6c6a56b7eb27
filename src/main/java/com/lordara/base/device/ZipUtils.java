/*
 * Unpacks a zip archive into a directory, keeping each entry's relative path and refusing any
 * entry whose canonical path falls outside that directory. One pass over the entries creates
 * directories as needed and streams each file through a shared 8 KB buffer. Any failure returns
 * false, and the archive is closed in every case.
 */
package com.lordara.base.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Unpacks every entry of zipFile under destDir, keeping the entry paths.
     *
     * @param charsetName charset of the entry names, null for UTF-8
     * @return false when the archive can't be read or an entry can't be written, or an entry
     * would land outside destDir
     */
    public static boolean unzip(File zipFile, String destDir, String charsetName) {
        ZipFile zip = null;
        try {
            // An unknown or malformed charset name makes Charset.forName throw
            // IllegalArgumentException, which the catch below turns into false.
            zip = charsetName == null ? new ZipFile(zipFile) : new ZipFile(zipFile, Charset.forName(charsetName));
            File dest = new File(destDir);
            // The trailing separator keeps a sibling such as /data/x2 from passing the prefix
            // check for /data/x.
            String destPath = dest.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ".." and links: for destDir /data/x, entry "../y"
                // becomes /data/y and stops the unpacking, and files already written stay.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                File parent = out.getParentFile();
                // Parents are made here too because an archive need not list directory entries
                // before their files.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    return false;
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
