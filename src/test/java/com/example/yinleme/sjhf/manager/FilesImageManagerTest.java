/*
 * Checks FilesImageManager's extension lists and per-type helpers under Robolectric. It reads
 * App.allRule after the application has started and compares icon drawables by the resource they
 * were loaded from.
 */
package com.example.yinleme.sjhf.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilesImageManagerTest {

    @Test
    public void extensionGroupsJoinIntoAllRule() {
        // App.onCreate has joined the document groups; the document screens split it on "/" and
        // pass each part as one extension, so every part must be a dotted extension.
        List<String> rule = Arrays.asList(App.allRule.toString().split("/"));
        for (String ext : rule) {
            // The pattern allows only a dot followed by lowercase letters or digits. An empty part
            // from a doubled or trailing '/' fails, and so does an uppercase extension.
            assertTrue(ext, ext.matches("\\.[a-z0-9]+"));
        }
        for (String group : new String[]{FilesImageManager.pdf, FilesImageManager.word, FilesImageManager.ppt,
                FilesImageManager.excel, FilesImageManager.cad, FilesImageManager.html, FilesImageManager.yasuo}) {
            assertTrue(group, rule.containsAll(Arrays.asList(group.split("/"))));
        }
        assertTrue(rule.containsAll(Arrays.asList(".pdf", ".docx", ".pptx", ".xlsx", ".dwg", ".zip", ".txt", ".apk")));
        for (String group : new String[]{FilesImageManager.image, FilesImageManager.audio, FilesImageManager.video}) {
            for (String ext : group.split("/")) {
                // Image, audio and video extensions must be well formed too, but none of them may
                // appear in allRule.
                assertTrue(ext, ext.matches("\\.[a-z0-9]+") && !rule.contains(ext));
            }
        }
        assertTrue(FilesImageManager.image.contains(".jpg") && FilesImageManager.video.contains(".mp4")
                && FilesImageManager.audio.contains(".mp3"));
    }

    @Test
    public void typeIconsPreviewAndOrigin() {
        Context context = RuntimeEnvironment.getApplication();
        FilesImageManager manager = FilesImageManager.getInstance();
        // shadowOf(Drawable).getCreatedFromResId gives the drawable resource the image was loaded
        // from. Upper-case "PDF" still gives the pdf icon, and "docx" with 2 as the last argument
        // gives file_type_word2.
        assertEquals(R.drawable.file_type_pdf, shadowOf(manager.getFileImage(context, "PDF", 1)).getCreatedFromResId());
        assertEquals(R.drawable.file_type_word2, shadowOf(manager.getFileImage(context, "docx", 2)).getCreatedFromResId());
        assertEquals(R.drawable.file_type_yasuo, shadowOf(manager.getFileImage(context, "7z", 1)).getCreatedFromResId());
        // An empty type falls back to file_type_other.
        assertEquals(R.drawable.file_type_other, shadowOf(manager.getFileImage(context, "", 1)).getCreatedFromResId());
        assertTrue(manager.isYulanType("xlsx") && manager.isYulanType("PDF") && manager.isYulanType("txt"));
        // isYulanType is expected to answer false for null and for empty input rather than throw.
        assertFalse(manager.isYulanType("zip") || manager.isYulanType("") || manager.isYulanType(null));
        assertEquals("微信", manager.cheFileOrigin("/sdcard/Tencent/MicroMsg/Download/a.pdf"));
        // Both paths contain "Tencent", so the origin is told apart by the MicroMsg or QQfile_recv
        // part, not by that folder. A path with neither part gets the fallback label.
        assertEquals("QQ", manager.cheFileOrigin("/sdcard/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/a.pdf"));
        assertEquals("其他", manager.cheFileOrigin("/sdcard/Download/a.pdf"));
    }
}
