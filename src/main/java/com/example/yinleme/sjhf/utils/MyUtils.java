package com.example.yinleme.sjhf.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SDCardUtils;
import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.bean.AudioFileBean;
import com.example.yinleme.sjhf.bean.ImageFileBean;
import com.example.yinleme.sjhf.bean.VideoFileBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MyUtils {

    /**
     * The store channel the app was built for, from the application's "CHANNEL" meta-data; ""
     * when the manifest names none.
     */
    public static String getQuDao() {
        try {
            ApplicationInfo info = App.getApp().getPackageManager()
                    .getApplicationInfo(App.getApp().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            MyLogUtils.testLog("getQuDao " + e);
        }
        return "";
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(App.getApp());
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * True where a transparent status bar would hide its icons: dark status bar icons
     * (SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) exist only from Android 6.0, so before that BaseActivity
     * keeps the translucent bar.
     */
    public static boolean isPhoneScreenException() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether this app may install an APK (Android 8.0 asks for it per app). */
    public static boolean isHasInstallPermissionWithO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return App.getApp().getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /** Opens the system page where the user lets this app install unknown apps (Android 8.0+). */
    public static void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + App.getApp().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getApp().startActivity(intent);
    }

    /**
     * Asks for the permissions with App.MY_PERMISSION_REQUEST_CODE. The answer always comes to the
     * activity's onRequestPermissionsResult, also when they were granted before, which is where
     * the screens start their scans.
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, App.MY_PERMISSION_REQUEST_CODE);
    }

    /** The images the system media store knows of. */
    public static List<ImageFileBean> getImageFile(Context context) {
        List<ImageFileBean> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                        MediaStore.MediaColumns.DATE_MODIFIED}, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            ImageFileBean bean = new ImageFileBean();
            bean.setPath(path);
            bean.setFileName(new File(path).getName());
            bean.setSize(cursor.getLong(1));
            bean.setModfiedTime(cursor.getLong(2) * 1000);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /** The videos the system media store knows of, with their duration in milliseconds. */
    public static List<VideoFileBean> getVideoFile() {
        List<VideoFileBean> list = new ArrayList<>();
        Cursor cursor = App.getApp().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                        MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            VideoFileBean bean = new VideoFileBean();
            bean.setPath(path);
            bean.setFileName(new File(path).getName());
            bean.setSize(cursor.getLong(1));
            bean.setModfiedTime(cursor.getLong(2) * 1000);
            bean.setDuration(cursor.getInt(3));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /** The audio files the system media store knows of, with duration and index letter. */
    public static List<AudioFileBean> getAudioFile() {
        List<AudioFileBean> list = new ArrayList<>();
        Cursor cursor = App.getApp().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                        MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Audio.Media.DURATION}, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            AudioFileBean bean = new AudioFileBean();
            String name = new File(path).getName();
            bean.setPath(path);
            bean.setFileName(name);
            bean.setSize(cursor.getLong(1));
            bean.setModfiedTime(cursor.getLong(2) * 1000);
            bean.setDuration(cursor.getInt(3));
            bean.setZimu(getZiMu(name.substring(0, Math.min(1, name.length()))));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * The paths of the files the media store knows of whose names end in one of the given
     * extensions (".pdf", ".doc", ...).
     */
    public static List<String> getSpecificTypeOfFile(Context context, String... extensions) {
        List<String> list = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        for (String extension : extensions) {
            if (TextUtils.isEmpty(extension)) {
                continue;
            }
            if (selection.length() > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args.add("%" + extension);
        }
        if (args.isEmpty()) {
            return list;
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA}, selection.toString(),
                args.toArray(new String[0]), MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (!TextUtils.isEmpty(path)) {
                list.add(path);
            }
        }
        cursor.close();
        return list;
    }

    /** The first n bytes of a file as upper-case hex ("FFD8FF..." for a JPEG); "" if unreadable. */
    public static String getFileHeader(String path, int n) {
        StringBuilder builder = new StringBuilder();
        try (InputStream in = new FileInputStream(path)) {
            byte[] bytes = new byte[n];
            int read = in.read(bytes);
            for (int i = 0; i < read; i++) {
                builder.append(String.format("%02X", bytes[i] & 0xff));
            }
        } catch (Exception e) {
            MyLogUtils.testLog("getFileHeader " + e);
        }
        return builder.toString();
    }

    /** The play time of a video or audio file in milliseconds, 0 if it can't be read. */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on: 65000 gives "01:05". */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /** A size in bytes for people: "512B", "1.50KB", "2.00M", "1.00G". */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    /** GB2312 codes (section * 100 + position) where the pinyin initials A..Z begin. */
    private static final int[] PINYIN_CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String PINYIN_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * The index letter of a name's first character: the letter itself in upper case, the pinyin
     * initial of a common Chinese character ("张" gives "Z"), otherwise "#".
     */
    public static String getZiMu(String firstChar) {
        if (TextUtils.isEmpty(firstChar)) {
            return "#";
        }
        char c = firstChar.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
                for (int i = 0; i < PINYIN_LETTERS.length(); i++) {
                    if (code >= PINYIN_CODES[i] && code < PINYIN_CODES[i + 1]) {
                        return String.valueOf(PINYIN_LETTERS.charAt(i));
                    }
                }
            }
        } catch (Exception e) {
            MyLogUtils.testLog("getZiMu " + e);
        }
        return "#";
    }

    /** The extension of a path's file name without its dot ("a/b.pdf" gives "pdf"); "" if none. */
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf("/") + 1);
        int index = name.lastIndexOf(".");
        return index < 0 ? "" : name.substring(index + 1);
    }

    /** Puts the drawables left and right of the text, at their own size; null leaves a side empty. */
    public static void setTextDrawable(TextView textView, Drawable left, Drawable right) {
        if (textView == null) {
            return;
        }
        if (left != null) {
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        }
        if (right != null) {
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(left, null, right, null);
    }

    /**
     * The platform's date picker on the calendar's day, in the given dialog theme (3 is the light
     * spinner style); the picked day goes to the listener.
     */
    public static void showDatePickerTextViewDialog4(Activity activity, int themeResId, Calendar calendar,
                                                     DatePickerDialog.OnDateSetListener listener) {
        new DatePickerDialog(activity, themeResId, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Saves what the ImageView shows as a JPEG into the Pictures folder and adds it to the gallery. */
    public static void saveImageViewPath(ImageView imageView) {
        Bitmap bitmap;
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
            imageView.draw(new Canvas(bitmap));
        } else {
            MyToastUtils.showToast("保存失败!");
            return;
        }
        File dir = new File(SDCardUtils.getSDCardPathByEnvironment() + "/Pictures/");
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            MediaScannerConnection.scanFile(imageView.getContext(), new String[]{file.getAbsolutePath()}, null, null);
            MyToastUtils.showToast("保存成功!");
        } catch (Exception e) {
            MyToastUtils.showToast("保存失败!");
        }
    }
}
