// Stand-in for blankj utilcode's FileUtils, which no registry here serves for android.support:
// file length, and a copy that makes the target's folders.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    public static long getFileLength(String filePath) {
        return filePath == null ? -1 : getFileLength(new File(filePath));
    }

    public static long getFileLength(File file) {
        return file != null && file.isFile() ? file.length() : -1;
    }

    public static boolean copyFile(String srcFilePath, String destFilePath) {
        if (srcFilePath == null || destFilePath == null) {
            return false;
        }
        File src = new File(srcFilePath);
        File dest = new File(destFilePath);
        if (!src.isFile() || src.equals(dest)) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
