package com.example.yinleme.sjhf.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Checks a downloaded file against the hash its server gave (the update APK's MD5).
 */
public class Files {

    public enum VerifierType {
        md5("MD5");

        private final String algorithm;

        VerifierType(String algorithm) {
            this.algorithm = algorithm;
        }
    }

    /**
     * True when the file's digest, as hex, equals the expected one (case is ignored); false for a
     * missing file or an empty hash.
     */
    public static boolean VerifyFile(File file, String hash, VerifierType type) {
        if (file == null || !file.isFile() || TextUtils.isEmpty(hash)) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(type.algorithm);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(hash.trim());
        } catch (Exception e) {
            return false;
        }
    }
}
