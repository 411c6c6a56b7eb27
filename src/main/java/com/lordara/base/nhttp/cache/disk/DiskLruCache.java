/*
 * Keeps a bounded file cache in one directory, each entry being valueCount files named key.0,
 * key.1 and so on. open wipes the directory when its version stamp changes, then trims. edit hands
 * out one Editor per key, and commit renames that editor's key.i.tmp files into place.
 * Modification times are the only recency record: get refreshes them, and trimToSize deletes the
 * oldest value files until the total fits maxSize.
 */
package com.lordara.base.nhttp.cache.disk;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A size-bounded disk cache in one directory. Each entry has valueCount values, one file each
 * ("key.index"); an edit writes temporary files that commit puts in place. When the committed
 * files exceed maxSize, the least recently used entries are deleted. The cache is emptied when it
 * was written by another app version or value count. Keys must be valid file names (the http
 * cache uses md5 hex).
 */
public final class DiskLruCache implements Closeable {

    /**
     * Holds "appVersion,valueCount", and isValueFile keeps it out of size accounting and eviction.
     */
    private static final String VERSION_FILE = "journal.version";
    /**
     * Suffix of uncommitted edit files, which never count toward maxSize and are never evicted.
     */
    private static final String TMP = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * Keys with an open Editor; completeEdit removes the key whether the edit commits or aborts.
     */
    private final Set<String> editing = new HashSet<>();
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        // For appVersion 3 and valueCount 2 the stamp is "3,2". A missing or unreadable stamp
        // reads as null, so it too wipes every file before the new stamp is written.
        String version = appVersion + "," + valueCount;
        File versionFile = new File(directory, VERSION_FILE);
        if (!version.equals(readText(versionFile))) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            FileOutputStream out = new FileOutputStream(versionFile);
            try {
                out.write(version.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        // Trims at once because files kept from an earlier run may exceed a smaller maxSize.
        cache.trimToSize();
        return cache;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Null when the entry is already being edited.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        if (editing.contains(key)) {
            return null;
        }
        editing.add(key);
        return new Editor(key);
    }

    /**
     * Null when the entry is missing or incomplete.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        File[] files = new File[valueCount];
        long now = System.currentTimeMillis();
        // An entry counts only when every index exists: with valueCount 2, key.0 alone gives null.
        for (int i = 0; i < valueCount; i++) {
            files[i] = valueFile(key, i);
            if (!files[i].isFile()) {
                return null;
            }
        }
        // Setting the modification time is how a read marks the entry as recently used, since
        // trimToSize evicts by that time.
        for (File f : files) {
            f.setLastModified(now);
        }
        return new Snapshot(files);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            removed |= valueFile(key, i).delete();
        }
        return removed;
    }

    @Override
    public synchronized void close() throws IOException {
        // Only sets the flag. Later cache calls throw IllegalStateException, but editors and
        // snapshots already handed out are not checked.
        closed = true;
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private synchronized void completeEdit(String key, boolean success) throws IOException {
        // The key is freed first, so an editor that fails to rename below does not leave the key
        // locked.
        editing.remove(key);
        for (int i = 0; i < valueCount; i++) {
            File tmp = new File(directory, key + "." + i + TMP);
            // An index with no temporary file keeps its committed value, so an edit may replace
            // only some values.
            if (success && tmp.isFile()) {
                File target = valueFile(key, i);
                // The old value is deleted first because File.renameTo onto an existing file
                // depends on the platform.
                target.delete();
                if (!tmp.renameTo(target)) {
                    throw new IOException("can't commit " + target);
                }
            } else {
                tmp.delete();
            }
        }
        if (success) {
            trimToSize();
        }
    }

    /**
     * Sums the value files and, if the total is over maxSize, deletes them oldest first until it
     * fits. Example: maxSize 100 with files of 60 (oldest), 50 and 30 bytes totals 140, and
     * deleting the 60 leaves 80 and stops. Files go one at a time, so an entry can lose some of
     * its values, after which get returns null for it.
     */
    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            if (isValueFile(f)) {
                size += f.length();
            }
        }
        if (size <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File x, File y) {
                return Long.compare(x.lastModified(), y.lastModified());
            }
        });
        for (File f : files) {
            if (size <= maxSize) {
                break;
            }
            if (isValueFile(f)) {
                size -= f.length();
                f.delete();
            }
        }
    }

    private static boolean isValueFile(File f) {
        String name = f.getName();
        return f.isFile() && !name.equals(VERSION_FILE) && !name.endsWith(TMP);
    }

    /**
     * Returns null for a missing or unreadable file, which open treats as a stamp mismatch.
     */
    private static String readText(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[(int) file.length()];
                int n = in.read(buf);
                return n <= 0 ? "" : new String(buf, 0, n, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * One edit of one key. done makes commit and abort act once, so whichever comes first decides.
     */
    public final class Editor {
        private final String key;
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Each call creates or truncates key.index.tmp, and nothing reaches get until commit
            // renames it.
            return new FileOutputStream(new File(directory, key + "." + index + TMP));
        }

        public void commit() throws IOException {
            if (!done) {
                done = true;
                completeEdit(key, true);
            }
        }

        public void abort() throws IOException {
            if (!done) {
                done = true;
                completeEdit(key, false);
            }
        }
    }

    /**
     * Holds the file paths, not open streams, so close has nothing to release, and a file removed
     * or evicted later makes newInputStream return null.
     */
    public final class Snapshot implements Closeable {
        private final File[] files;

        private Snapshot(File[] files) {
            this.files = files;
        }

        /**
         * A FileInputStream over the value, null when it went missing.
         */
        public InputStream newInputStream(int index) {
            try {
                return new FileInputStream(files[index]);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void close() {
        }
    }
}
