package com.example.yinleme.sjhf.manager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks a folder and all its sub-folders for files whose extension is in a "/"-joined rule such as
 * FilesImageManager.image. The image and video searches also keep only the files of one source,
 * told by "type": "wx", "QQ", "dingding", "weibo", "duan" (short-video apps), "phone" (the camera
 * folder DCIM), "qita" (none of these) or "all".
 */
public class SearchFileManger {

    /** This app's own folder (App.APP_SAVE_PATH lies in it): the recovered copies are not found again. */
    private static final String APP_FOLDER = "/zhuanzhuandashi/sjhf/";

    public static List<File> searchImageFiles(File dir, String rule, String type) {
        List<File> list = new ArrayList<>();
        search(dir, rule.toLowerCase().split("/"), type, list);
        return list;
    }

    public static List<File> searchVideoFiles(File dir, String rule, String type) {
        List<File> list = new ArrayList<>();
        search(dir, rule.toLowerCase().split("/"), type, list);
        return list;
    }

    public static List<File> searchAudioFiles(File dir, String rule) {
        return searchFiles(dir, rule);
    }

    public static List<File> searchFiles(File dir, String rule) {
        List<File> list = new ArrayList<>();
        search(dir, rule.toLowerCase().split("/"), "all", list);
        return list;
    }

    /** The folder part of a path, without the file name: "/a/b/c.jpg" gives "/a/b". */
    public static String getNoNamePath(String path) {
        int index = path.lastIndexOf("/");
        return index < 0 ? "" : path.substring(0, index);
    }

    /** For a lower-case path: a WeChat folder (tencent/micromsg or the app's data folder). */
    public static boolean isWxpath(String path) {
        return path.contains("tencent/micromsg") || path.contains("com.tencent.mm/");
    }

    /** For a lower-case path: a QQ folder (tencent/qqfile_recv, tencent/mobileqq, ...). */
    public static boolean isQQpath(String path) {
        return path.contains("com.tencent.mobileqq") || path.contains("tencent/mobileqq")
                || path.contains("tencent/qq");
    }

    private static void search(File dir, String[] exts, String type, List<File> list) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getAbsolutePath().toLowerCase();
            if (file.isDirectory()) {
                if (!(path + "/").contains(APP_FOLDER)) {
                    search(file, exts, type, list);
                }
            } else if (hasExtension(path, exts) && isOfType(path, type)) {
                list.add(file);
            }
        }
    }

    private static boolean hasExtension(String path, String[] exts) {
        for (String ext : exts) {
            if (ext.length() > 0 && path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOfType(String path, String type) {
        boolean wx = isWxpath(path);
        boolean qq = isQQpath(path);
        boolean dingding = path.contains("com.alibaba.android.rimet");
        boolean weibo = path.contains("com.sina.weibo");
        boolean duan = path.contains("com.ss.android.ugc") || path.contains("com.smile.gifmaker");
        boolean phone = path.contains("/dcim/");
        switch (type == null ? "all" : type) {
            case "wx":
                return wx;
            case "QQ":
                return qq;
            case "dingding":
                return dingding;
            case "weibo":
                return weibo;
            case "duan":
                return duan;
            case "phone":
                return phone;
            case "qita":
                return !wx && !qq && !dingding && !weibo && !duan && !phone;
            default:
                return true;
        }
    }
}
