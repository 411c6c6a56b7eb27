package com.lordara.base.device;

import android.content.Context;

import com.lordara.base.debug.logger.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    private static final int[] keys = new int[16];

    private static final int[] keysB = new int[8];

    public static int[] getKeys() {
        return keys;
    }

    public static int[] getKeysB() {
        return keysB;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Writes content to the named file in the app's files dir, replacing it.
     */
    public static boolean write(String fileName, String content, Context context) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Text of the named file in the app's files dir; null when it can't be read.
     */
    public static String read(String fileName, Context context) {
        InputStream in = null;
        try {
            in = context.openFileInput(fileName);
            return readStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Text of the file at path; "" when it can't be read.
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readStream(in);
        } catch (Exception e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Text of the named asset; "" when there is no such asset.
     */
    public static String readAssetFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return readStream(in);
        } catch (Exception e) {
            DebugLogger.error("FileUtils", "can't read asset " + fileName + " : " + e);
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Makes the dirs of path; when isFile is true, path names a file and its parent dirs are made.
     */
    public static boolean createDirs(String path, boolean isFile) {
        File dir = new File(path);
        if (isFile) {
            dir = dir.getParentFile();
        }
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String tag, File file) {
        boolean deleted = deleteFile(file);
        DebugLogger.debug(tag, "delete " + (file == null ? null : file.getAbsolutePath()) + " : " + deleted);
        return deleted;
    }

    /**
     * Opens the file to everyone for read and execute (write stays with the owner), as a file
     * handed to the installer or patcher must be.
     */
    public static boolean changeFileMode(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean r = file.setReadable(true, false);
        boolean w = file.setWritable(true, true);
        boolean x = file.setExecutable(true, false);
        return r && w && x;
    }

    /**
     * Makes a file that another app (the package installer) will open readable, with its parent
     * dirs passable.
     */
    public static void prepareFile(File file) {
        if (file == null) {
            return;
        }
        file.setReadable(true, false);
        File parent = file.getParentFile();
        while (parent != null && parent.canWrite()) {
            parent.setReadable(true, false);
            parent.setExecutable(true, false);
            parent = parent.getParentFile();
        }
    }

    public static boolean isWritable(File dir) {
        return dir != null && dir.exists() && dir.canWrite();
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            bos.write(buf, 0, len);
        }
        return bos.toString("UTF-8");
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
