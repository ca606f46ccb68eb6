package com.example.yinleme.sjhf.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.example.yinleme.sjhf.R;

/**
 * The file kinds the app looks for, each as "/"-joined dotted extensions (App.onCreate joins the
 * document kinds into App.allRule), the icon of each kind, and where a file came from.
 */
public class FilesImageManager {

    public static final String pdf = ".pdf";
    public static final String word = ".doc/.docx/.wps/.dot/.dotx/.rtf";
    public static final String ppt = ".ppt/.pptx/.pps/.ppsx/.dps";
    public static final String excel = ".xls/.xlsx/.et/.csv";
    public static final String cad = ".dwg/.dxf/.dwf";
    public static final String html = ".html/.htm/.mht/.mhtml";
    public static final String yasuo = ".zip/.rar/.7z/.tar/.gz";
    public static final String image = ".jpg/.jpeg/.png/.gif/.bmp/.webp/.heic";
    public static final String audio = ".mp3/.wav/.m4a/.aac/.amr/.flac/.ogg/.wma/.ape";
    public static final String video = ".mp4/.3gp/.avi/.mpg/.mpeg/.mkv/.wmv/.m2ts/.ts/.webm/.flv/.asf/.mov/.m4v/.rm/.rmvb/.vob";

    /** The types the X5 reader of FileDetailsActivity can show. */
    private static final String yulan = ".pdf/.doc/.docx/.ppt/.pptx/.xls/.xlsx/.txt/.epub";

    private static FilesImageManager instance;

    private FilesImageManager() {
    }

    public static synchronized FilesImageManager getInstance() {
        if (instance == null) {
            instance = new FilesImageManager();
        }
        return instance;
    }

    /**
     * The source shown beside a document or an audio file: "微信", "QQ" or "其他".
     */
    public String cheFileOrigin(String path) {
        String lowerPath = path == null ? "" : path.toLowerCase();
        if (SearchFileManger.isWxpath(lowerPath)) {
            return "微信";
        }
        if (SearchFileManger.isQQpath(lowerPath)) {
            return "QQ";
        }
        return "其他";
    }

    /**
     * The icon of a file type (an extension without its dot, as MyUtils.getFileType gives it):
     * variant 1 is the list icon, variant 2 the large one of the details screen.
     */
    public Drawable getFileImage(Context context, String fileType, int variant) {
        int resId;
        if (isType(pdf, fileType)) {
            resId = variant == 2 ? R.drawable.file_type_pdf2 : R.drawable.file_type_pdf;
        } else if (isType(word, fileType)) {
            resId = variant == 2 ? R.drawable.file_type_word2 : R.drawable.file_type_word;
        } else if (isType(ppt, fileType)) {
            resId = variant == 2 ? R.drawable.file_type_ppt2 : R.drawable.file_type_ppt;
        } else if (isType(excel, fileType)) {
            resId = variant == 2 ? R.drawable.file_type_excel2 : R.drawable.file_type_excel;
        } else if (isType(cad, fileType)) {
            resId = variant == 2 ? R.drawable.file_type_cad2 : R.drawable.file_type_cad;
        } else if (isType(html, fileType)) {
            resId = variant == 2 ? R.drawable.file_type_html2 : R.drawable.file_type_html;
        } else if (isType(yasuo, fileType)) {
            resId = variant == 2 ? R.drawable.file_type_yasuo2 : R.drawable.file_type_yasuo;
        } else if (isType(".txt", fileType)) {
            resId = variant == 2 ? R.drawable.file_type_txt2 : R.drawable.file_type_txt;
        } else if (isType(".apk", fileType)) {
            resId = variant == 2 ? R.drawable.file_type_apk2 : R.drawable.file_type_apk;
        } else {
            resId = variant == 2 ? R.drawable.file_type_other2 : R.drawable.file_type_other;
        }
        return ContextCompat.getDrawable(context, resId);
    }

    /** True for the types the X5 reader previews. */
    public boolean isYulanType(String fileType) {
        return isType(yulan, fileType);
    }

    private static boolean isType(String rule, String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        String ext = "." + fileType.toLowerCase();
        for (String item : rule.split("/")) {
            if (item.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
