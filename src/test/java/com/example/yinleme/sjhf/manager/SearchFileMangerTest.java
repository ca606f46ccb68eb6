/*
 * Builds a small storage tree in a temporary folder before each test and checks SearchFileManger's
 * static searches and path helpers on it, without Robolectric. Each file name carries its source
 * as a prefix (wx, qq, dd, wb, cam, shot, dy), so each filter's result can be read off the sorted
 * names.
 */
package com.example.yinleme.sjhf.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The recursive searches by extension and by source folder, on a storage tree made here. */
public class SearchFileMangerTest {

    /**
     * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so every
     * test starts from the same tree.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    @Before
    public void makeTree() throws IOException {
        root = tmp.getRoot();
        // The tree holds two cam1.jpg files, one under DCIM/Camera and one in the app's own
        // zhuanzhuandashi/sjhf/image folder. It also holds photo.jpg.txt, which looks like an
        // image only up to its last dot.
        for (String path : new String[]{
                "tencent/MicroMsg/abc/image2/wx1.jpg",
                "Android/data/com.tencent.mm/MicroMsg/sns/wx2.PNG",
                "Android/data/com.tencent.mobileqq/diskcache/qq1.webp",
                "tencent/QQfile_recv/qq2.gif",
                "Android/data/com.alibaba.android.rimet/dd1.jpg",
                "Android/data/com.sina.weibo/wb1.jpeg",
                "DCIM/Camera/cam1.jpg",
                "Pictures/Screenshots/shot1.png",
                "Download/photo.jpg.txt",
                "Download/doc1.pdf",
                "Android/data/com.ss.android.ugc.aweme/dy1.mp4",
                "DCIM/Camera/cam2.MP4",
                "Music/song1.mp3",
                "zhuanzhuandashi/sjhf/image/cam1.jpg"}) {
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            // createNewFile returning true confirms that each path is new and that its folders
            // were made.
            assertTrue(file.createNewFile());
        }
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        // Sorting makes the comparison independent of directory listing order.
        Collections.sort(names);
        return names;
    }

    @Test
    public void imageSearchKeepsTheSourceOfItsType() {
        String image = FilesImageManager.image;
        // "wx" is expected to take files from both tencent/MicroMsg and
        // Android/data/com.tencent.mm. wx2.PNG counts despite its uppercase extension.
        assertEquals("[wx1.jpg, wx2.PNG]", names(SearchFileManger.searchImageFiles(root, image, "wx")).toString());
        assertEquals("[qq1.webp, qq2.gif]", names(SearchFileManger.searchImageFiles(root, image, "QQ")).toString());
        assertEquals("[dd1.jpg]", names(SearchFileManger.searchImageFiles(root, image, "dingding")).toString());
        assertEquals("[wb1.jpeg]", names(SearchFileManger.searchImageFiles(root, image, "weibo")).toString());
        assertEquals("[cam1.jpg]", names(SearchFileManger.searchImageFiles(root, image, "phone")).toString());
        // "phone" keeps to DCIM/Camera and leaves out the app's copy of cam1.jpg; "qita" finds
        // just the screenshot. The 8 for "all" below counts wx1, wx2, qq1, qq2, dd1, wb1, cam1 and
        // shot1.
        assertEquals("[shot1.png]", names(SearchFileManger.searchImageFiles(root, image, "qita")).toString());
        // "all" finds every image once: the recovered copy in the app's own folder is left out.
        assertEquals(8, SearchFileManger.searchImageFiles(root, image, "all").size());
        // a source folder handed over on its own
        assertEquals("[qq2.gif]", names(SearchFileManger.searchImageFiles(
                new File(root, "tencent/QQfile_recv/"), image, "QQ")).toString());
        // A folder that does not exist gives an empty list, not an exception.
        assertTrue(SearchFileManger.searchImageFiles(new File(root, "none"), image, "all").isEmpty());
    }

    @Test
    public void videoAudioAndDocumentSearches() {
        assertEquals("[cam2.MP4, dy1.mp4]", names(SearchFileManger.searchVideoFiles(root, FilesImageManager.video, "all")).toString());
        assertEquals("[dy1.mp4]", names(SearchFileManger.searchVideoFiles(root, FilesImageManager.video, "duan")).toString());
        // Video extensions match in either case: cam2.MP4 is found by "all" and "phone", while
        // "duan" keeps only the aweme folder's dy1.mp4.
        assertEquals("[cam2.MP4]", names(SearchFileManger.searchVideoFiles(root, FilesImageManager.video, "phone")).toString());
        assertEquals("[song1.mp3]", names(SearchFileManger.searchAudioFiles(root, FilesImageManager.audio)).toString());
        // photo.jpg.txt is found here as a .txt and was not among the images, so a file's type
        // comes from its last suffix.
        assertEquals("[doc1.pdf, photo.jpg.txt]", names(SearchFileManger.searchFiles(root, ".pdf/.txt")).toString());
    }

    @Test
    public void pathRulesOfTheOriginFilters() {
        // getNoNamePath drops the last '/' and the name after it.
        assertEquals("/s/tencent/MicroMsg/x/image2", SearchFileManger.getNoNamePath("/s/tencent/MicroMsg/x/image2/a.jpg"));
        assertTrue(SearchFileManger.isWxpath("/s/android/data/com.tencent.mm/micromsg/a.jpg"));
        assertFalse(SearchFileManger.isWxpath("/s/android/data/com.tencent.mobileqq/a.jpg"));
        assertTrue(SearchFileManger.isQQpath("/s/tencent/qqfile_recv/a.jpg"));
        assertFalse(SearchFileManger.isQQpath("/s/dcim/camera/a.jpg"));
    }
}
