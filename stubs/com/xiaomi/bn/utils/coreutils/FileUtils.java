// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers. Text is UTF-8. Reads return null when the file is missing or unreadable;
 * writes create the parent folders, replace the old content and return whether they succeeded.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static String readFile(File file) {
        return readString(file);
    }

    public static String readText(File file) {
        return readString(file);
    }

    public static String readFileToString(File file) {
        return readString(file);
    }

    public static boolean writeFile(File file, String content) {
        return writeString(file, content);
    }

    public static boolean writeText(File file, String content) {
        return writeString(file, content);
    }

    public static boolean writeFileFromString(File file, String content) {
        return writeString(file, content);
    }

    /** The whole file, or null when it is missing or unreadable. */
    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Makes sure the folder exists; a plain file in its place is deleted first. */
    public static boolean prepareDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            return true;
        }
        if (dir.exists() && !dir.delete()) {
            return false;
        }
        return dir.mkdirs() || dir.isDirectory();
    }

    public static boolean prepareDir(String path) {
        return path != null && prepareDir(new File(path));
    }

    /** Same as {@link #prepareDir(File)}. */
    public static boolean ensureDir(File dir) {
        return prepareDir(dir);
    }

    /** Leaves an empty file at the path: the parent folder is created and any old content removed. */
    public static boolean prepareFile(File file) {
        return recreateFile(file);
    }

    /** Deletes whatever is at the path and creates a new empty file there. */
    public static boolean recreateFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !deleteFile(file)) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !prepareDir(parent)) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file, or a folder with everything in it. True when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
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

    private static String readString(File file) {
        byte[] bytes = readBytes(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static boolean writeString(File file, String content) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !prepareDir(parent)) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            if (content != null) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
