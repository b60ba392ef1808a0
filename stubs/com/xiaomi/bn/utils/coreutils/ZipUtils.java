// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zip archives. */
public final class ZipUtils {
    private ZipUtils() {
    }

    /** Zips a file, or a folder with its contents, into dest (replaced). True on success. */
    public static boolean zip(File src, File dest) {
        if (src == null || dest == null || !src.exists()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null) {
            FileUtils.prepareDir(parent);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest, false))) {
            add(out, src, src.getName());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }
}
