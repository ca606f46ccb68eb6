/*
 * Pins down MyUtils' size, time, type and initial-letter formatters, and Files.VerifyFile's MD5
 * check on a file in a temporary folder.
 */
package com.example.yinleme.sjhf.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sizeTimeTypeAndLetterFormatters() {
        assertEquals("0B", MyUtils.FormetFileSize(0));
        assertEquals("1023B", MyUtils.FormetFileSize(1023));
        // Below 1024 the byte count prints bare with B. From 1024 it is divided and kept to two
        // decimals, so 1536 gives 1.50KB; the larger units are M and G, with no B.
        assertEquals("1.00KB", MyUtils.FormetFileSize(1024));
        assertEquals("1.50KB", MyUtils.FormetFileSize(1536));
        assertEquals("1.00M", MyUtils.FormetFileSize(1024 * 1024));
        // 5L keeps the product a long: 5 × 512 × 1024 × 1024 is 2 684 354 560, which is above
        // Integer.MAX_VALUE.
        assertEquals("2.50G", MyUtils.FormetFileSize(5L * 512 * 1024 * 1024));

        // Milliseconds are cut to whole seconds, not rounded. Minutes and seconds take two digits,
        // and an unpadded hour count appears from one hour on.
        assertEquals("00:00", MyUtils.stringForTime(999));
        assertEquals("01:05", MyUtils.stringForTime(65000));
        assertEquals("59:59", MyUtils.stringForTime(3599999));
        assertEquals("1:00:01", MyUtils.stringForTime(3601000));

        assertEquals("PDF", MyUtils.getFileType("/s/Download/report.v2.PDF"));
        // The type is read after the last dot of the file name only, with its case kept. A dot in
        // a folder name, or a null path, gives "".
        assertEquals("", MyUtils.getFileType("/s/a.dir/noext"));
        assertEquals("", MyUtils.getFileType(null));

        assertEquals("A", MyUtils.getZiMu("a"));
        assertEquals("Q", MyUtils.getZiMu("Q"));
        // Letters are upper-cased, and the asserts on 张, 阿 and 微 expect a Chinese character to
        // give its pinyin initial; a digit or empty text gives #.
        assertEquals("Z", MyUtils.getZiMu("张"));
        assertEquals("A", MyUtils.getZiMu("阿"));
        assertEquals("W", MyUtils.getZiMu("微"));
        assertEquals("#", MyUtils.getZiMu("1"));
        assertEquals("#", MyUtils.getZiMu(""));
    }

    @Test
    public void md5CheckOfADownloadedFile() throws Exception {
        File file = tmp.newFile("zzds3.apk");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes("UTF-8"));
        }
        // The expected value is the MD5 of the five bytes written, and an uppercase copy still
        // matches. One changed digit, an empty value or a missing file all give false.
        assertTrue(Files.VerifyFile(file, "5d41402abc4b2a76b9719d911017c592", Files.VerifierType.md5));
        assertTrue(Files.VerifyFile(file, "5D41402ABC4B2A76B9719D911017C592", Files.VerifierType.md5));
        assertFalse(Files.VerifyFile(file, "5d41402abc4b2a76b9719d911017c593", Files.VerifierType.md5));
        assertFalse(Files.VerifyFile(file, "", Files.VerifierType.md5));
        assertFalse(Files.VerifyFile(new File(tmp.getRoot(), "missing.apk"), "5d41402abc4b2a76b9719d911017c592",
                Files.VerifierType.md5));
    }
}
