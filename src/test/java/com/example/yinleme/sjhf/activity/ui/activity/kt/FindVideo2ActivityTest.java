/*
 * Robolectric tests that open the video-finding screen with a "type" extra and check what it
 * lists, how it groups, sorts, filters and selects videos, how it restores copies, and its details
 * and exit screens. Each test first wipes external storage and the app's save folder, then writes
 * sized video files whose modification times fall on chosen days. open() builds the screen,
 * answers its storage permission request and waits until loading ends. holder() and row() lay out
 * a list so its rows are bound, and sort() and filter() drive the popups through those rows. The
 * `made` counter, the `noon` calendar, the static FakeMediaStore list and the StubServer user
 * state are shared between helpers and tests.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.example.yinleme.sjhf.activity.ui.activity.kt.ScreenTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SDCardUtils;
import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;
import com.example.yinleme.sjhf.bean.VideoFileBean;
import com.example.yinleme.sjhf.bean.VideoInforItem;
import com.example.yinleme.sjhf.bean.VideoTitleItem;
import com.example.yinleme.sjhf.server.StubServer;
import com.example.yinleme.sjhf.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The video screen (FindVideo2Activity) and its details screen on video files written under external storage. */
@RunWith(RobolectricTestRunner.class)
public class FindVideo2ActivityTest {
    /**
     * Milliseconds in one day, used to move a file's modification time back by whole days;
     * `daysAgo * DAY` is computed as a long.
     */
    private static final long DAY = 86400000L;
    /**
     * Granted in setUp and passed back in open(); open() also checks that the first permission the
     * screen requested is the first entry here.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set to 12:00 in setUp, while seconds and milliseconds keep the moment the object was
     * created. Times near noon keep a file on its intended calendar day even after the per-file
     * minute offsets are subtracted.
     */
    private final Calendar noon = Calendar.getInstance();
    /**
     * Counts the files written by video() in this test instance, so each new file is one minute
     * older than the one before. JUnit creates a fresh instance for each test, so this starts
     * again at 0.
     */
    private int made;
    private String root;
    /**
     * Six random characters added to file names, the user id, the token and the device id, so this
     * test's entries stay apart from others in shared state.
     */
    private String tag;

    @Before
    public void setUp() {
        root = SDCardUtils.getSDCardPathByEnvironment();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        // listFiles() returns null when the storage root does not exist, so the loop falls back to
        // an empty array.
        File[] old = new File(root).listFiles();
        for (File f : old == null ? new File[0] : old) delete(f);
        // Clears earlier restored copies, which would otherwise make videos count as already
        // restored.
        delete(new File(App.APP_SAVE_PATH));
        tag = UUID.randomUUID().toString().substring(0, 6);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    // --- jobs -----------------------------------------------------------------------------

    @Test
    public void openingASourceShowsOnlyItsVideosGroupedByDay() {
        // Three videos under the WeChat path: two today and one three days ago. A camera video and
        // a .txt file are added as well, and the count of 3 shows that neither is listed.
        video("tencent/MicroMsg/u1/video/a1.mp4", 2000, 0);
        video("tencent/MicroMsg/u1/video/a2.mp4", 3000, 0);
        video("tencent/MicroMsg/u1/video/b.mp4", 1000, 3);
        video("DCIM/Camera/c.mp4", 1000, 0);
        video("tencent/MicroMsg/u1/video/note.txt", 10, 0);
        FindVideo2Activity a = open("wx");

        assertEquals("微信视频", text(a, R.id.activity_find_video_title));
        assertEquals("(3)", text(a, R.id.activity_find_video_number));
        List<?> rows = a.getDataAdapter2().getData();
        // Five rows: today's header, a1, a2, the header for three days ago, then b. a1 comes
        // before a2 because a1 was written first and is one minute newer.
        assertEquals(5, rows.size());
        assertEquals(day(0), ((VideoTitleItem) rows.get(0)).title);
        assertEquals("a1.mp4a2.mp4", name(rows.get(1)) + name(rows.get(2)));
        assertEquals(day(3), ((VideoTitleItem) rows.get(3)).title);
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_video_saixuan_layout).getVisibility());
        // For a single source the restore button row is hidden, while the "all" view in the next
        // test shows it.
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_video_huifu_btn_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_video_progress).getVisibility());
        View cell = holder(a, R.id.activity_find_video_rv, 1);
        assertEquals(MyUtils.FormetFileSize(2000L), ((TextView) cell.findViewById(R.id.item_find_video_list_size)).getText().toString());

        // QQ has no files here, so the screen shows its empty state and hint.
        FindVideo2Activity none = open("QQ");
        assertEquals(View.VISIBLE, none.findViewById(R.id.activity_find_video_no_file).getVisibility());
        assertEquals("没找到视频哦～", text(none, R.id.activity_find_video_hint));
    }

    @Test
    public void phoneVideosComeFromTheMediaStoreAndShowOnceAfterBothLoads() {
        // The list is static and outlives other tests, so it is cleared before use.
        FakeMediaStore.files.clear();
        FakeMediaStore.files.add(video("DCIM/Camera/p1.mp4", 700, 0));
        FakeMediaStore.files.add(video("DCIM/Camera/p2.mp4", 900, 2));
        new File(App.APP_SAVE_PATH).mkdirs();
        // A file in the save folder with no extension must not break the scan.
        write(new File(App.APP_SAVE_PATH, "note"), 1); // a saved file without a dot
        // Registers the fake under "media", the authority of the system media store's content
        // URIs.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        FindVideo2Activity a = open("phone");
        assertEquals("手机视频", text(a, R.id.activity_find_video_title));
        // The two files also exist on disk, so "(2)" and the four rows (two headers, two videos)
        // show each video counted once.
        assertEquals("(2)", text(a, R.id.activity_find_video_number));
        assertEquals(4, a.getDataAdapter2().getData().size());
        // Option 2 sorts from largest to smallest, giving 900 before 700.
        sort(a, 2);
        assertEquals("[900, 700]", sizes(a.getSizeAdapter().getData()));
        new File(App.APP_SAVE_PATH, "note").delete();
    }

    @Test
    public void dayHeaderCollapsesExpandsAndSelectsItsDay() {
        video("DCIM/Camera/d1.mp4", 100, 0);
        video("DCIM/Camera/d2.mp4", 100, 0);
        video("DCIM/Camera/d3.mp4", 100, 2);
        FindVideo2Activity a = open("all");
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_video_huifu_btn_layout).getVisibility());
        RecyclerView rv = a.findViewById(R.id.activity_find_video_rv);
        // Five rows: today's header, d1, d2, the header for two days ago, then d3.
        int rows = rv.getAdapter().getItemCount();

        TextView shou = holder(a, R.id.activity_find_video_rv, 0).findViewById(R.id.item_find_image_list_shou);
        shou.performClick();
        assertEquals("展开", shou.getText().toString());
        // Collapsing today's header hides its two videos, leaving rows - 2.
        assertEquals(rows - 2, rv.getAdapter().getItemCount());
        shou.performClick();
        assertEquals("收起", shou.getText().toString());
        assertEquals(rows, rv.getAdapter().getItemCount());

        a.findViewById(R.id.activity_find_video_select_layout).performClick();
        // Ticking today's header selects its two videos. Select-all still reads 全选 because d3 is
        // not selected yet.
        press(holder(a, R.id.activity_find_video_rv, 0).findViewById(R.id.item_find_image_list_all_select));
        assertEquals("已选中2个文件", text(a, R.id.activity_find_video_select_number));
        assertEquals("全选", text(a, R.id.activity_find_video_all_select));
        // With the list expanded again, position 3 is the second day's header. Ticking it selects
        // d3, so all three are selected and the label flips to 全不选.
        press(holder(a, R.id.activity_find_video_rv, 3).findViewById(R.id.item_find_image_list_all_select));
        assertEquals("已选中3个文件", text(a, R.id.activity_find_video_select_number));
        assertEquals("全不选", text(a, R.id.activity_find_video_all_select));
    }

    @Test
    public void sortPopupOrdersByDateAndBySize() {
        video("Movies/s1.mp4", 3000, 0);
        video("Movies/s2.mp4", 1000, 0);
        video("Movies/s3.mp4", 2000, 3);
        FindVideo2Activity a = open("qita");

        // Both size orders switch the screen to the second list (rv2) and hide the grouped list.
        sort(a, 2); // 从大到小
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_video_rv).getVisibility());
        assertEquals("[3000, 2000, 1000]", sizes(a.getSizeAdapter().getData()));
        View first = holder(a, R.id.activity_find_video_rv2, 0);
        assertEquals(MyUtils.FormetFileSize(3000L), ((TextView) first.findViewById(R.id.item_find_image_list2_txt)).getText().toString());
        sort(a, 3); // 从小到大
        assertEquals("[1000, 2000, 3000]", sizes(a.getSizeAdapter().getData()));
        sort(a, 1); // 从旧到新
        // Date orders bring the grouped list back. Oldest first puts s3's header (three days ago)
        // at the top.
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_video_rv).getVisibility());
        assertEquals(day(3), ((VideoTitleItem) a.getDataAdapter2().getData().get(0)).title);
        sort(a, 0); // 从新到旧
        assertEquals(day(0), ((VideoTitleItem) a.getDataAdapter2().getData().get(0)).title);
        // Checks the resource id the sort icon was created from after the newest-first choice.
        assertEquals(R.drawable.paixu_hei, shadowOf(((ImageView) a.findViewById(R.id.activity_find_video_paixu)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void filtersNarrowTheGrid() {
        video("tencent/MicroMsg/u1/video/w" + tag + ".mp4", 2000, 0);
        // Exactly 2 MiB, which falls in the 1M~10M size band.
        video("tencent/QQfile_recv/q" + tag + ".mp4", 2 * 1024 * 1024, 0);
        video("DCIM/Camera/c" + tag + ".mp4", 1000, 10);
        // Under a "cache" folder and 40 days old, so it is the only video removed by the cache
        // filter and the only one older than 30 days.
        video("Movies/cache/k" + tag + ".mp4", 1000, 40);
        video("DCIM/Camera/r" + tag + ".mp4", 1000, 0);
        new File(App.APP_SAVE_PATH).mkdirs();
        // A saved copy named like r but only 10 bytes, against r's 1000. The [r] result under 已恢复
        // therefore does not rely on equal sizes.
        write(new File(App.APP_SAVE_PATH, "r" + tag + ".mp4"), 10);
        write(new File(App.APP_SAVE_PATH, "note"), 1); // a saved file without a dot
        FindVideo2Activity a = open("all");
        // Five videos: the saved copy and the note in the save folder are not counted.
        assertEquals("(5)", text(a, R.id.activity_find_video_number));

        filter(a, R.id.activity_find_video_origin, 1); // 微信
        assertEquals("[w]", shown(a));
        filter(a, R.id.activity_find_video_origin, 0);
        filter(a, R.id.activity_find_video_size, 2); // 1M~10M
        assertEquals("[q]", shown(a));
        filter(a, R.id.activity_find_video_size, 0);
        filter(a, R.id.activity_find_video_saixuan, 1); // 过滤缓存视频
        // The cache filter removes only k.
        assertEquals("[c, q, r, w]", shown(a));
        filter(a, R.id.activity_find_video_saixuan, 0);
        filter(a, R.id.activity_find_video_time, 3); // 30天前
        assertEquals("[k]", shown(a));

        // 自定义: the two date pickers, from 12 to 10 days ago (the end day counts)
        a.findViewById(R.id.activity_find_video_time).performClick();
        Dialog dlg = a.getTimeDlg();
        // Option 4 of the time dialog is the custom range, which shows the two date pickers.
        click(row(dlg.getWindow().getDecorView(), R.id.dialog_time_rv, 4));
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.dialog_time_zidingyi_layout).getVisibility());
        pickDate(dlg.findViewById(R.id.dialog_time_starttime), 12);
        pickDate(dlg.findViewById(R.id.dialog_time_endtime), 10);
        dlg.findViewById(R.id.dialog_time_ok).performClick();
        idle();
        // Only c, written 10 days ago, falls between 12 and 10 days ago, so the end day is
        // included.
        assertEquals("[c]", shown(a));
        filter(a, R.id.activity_find_video_time, 0);

        press(a.findViewById(R.id.activity_find_video_yihuifu));
        assertEquals("[r]", shown(a));
        press(a.findViewById(R.id.activity_find_video_qita));
        // 其它 lists every video without a saved copy, which is all but r.
        assertEquals("[c, k, q, w]", shown(a));
        new File(App.APP_SAVE_PATH, "note").delete();
    }

    @Test
    public void selectionModeSelectsAllNoneAndSingleVideos() {
        video("Movies/e1.mp4", 100, 0);
        // The rows are today's header, e1, the header for one day ago, then e2.
        video("Movies/e2.mp4", 100, 1);
        FindVideo2Activity a = open("qita");
        a.findViewById(R.id.activity_find_video_select_layout).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_video_top_layout2).getVisibility());
        assertEquals(View.VISIBLE, holder(a, R.id.activity_find_video_rv, 1).findViewById(R.id.item_find_video_list_check).getVisibility());

        a.findViewById(R.id.activity_find_video_all_select).performClick();
        assertEquals("已选中2个文件", text(a, R.id.activity_find_video_select_number));
        assertEquals("全不选", text(a, R.id.activity_find_video_all_select));
        // A second press clears the whole selection.
        a.findViewById(R.id.activity_find_video_all_select).performClick();
        assertEquals("已选中0个文件", text(a, R.id.activity_find_video_select_number));

        holder(a, R.id.activity_find_video_rv, 1).performClick();
        assertEquals("已选中1个文件", text(a, R.id.activity_find_video_select_number));
        assertTrue(((CheckBox) holder(a, R.id.activity_find_video_rv, 1).findViewById(R.id.item_find_video_list_check)).isChecked());
        // e1 is the only video of today's group, so selecting it marks the group as fully
        // selected.
        assertTrue(a.getDataList2().get(0).isAllSelect());

        a.findViewById(R.id.activity_find_video_select_cancel).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_video_top_layout1).getVisibility());
        assertEquals(View.GONE, holder(a, R.id.activity_find_video_rv, 1).findViewById(R.id.item_find_video_list_check).getVisibility());
        // Cancelling selection mode also clears the check flag on the underlying files.
        assertFalse(a.getAllFileList().get(0).isCheck());
    }

    @Test
    public void restoreIsRefusedToANonMemberAndCopiesForAMember() {
        File source = video("Movies/m" + tag + ".mp4", 500, 0);
        // Written second, so it is one minute older and sits after source in the file list.
        File gone = video("Movies/n" + tag + ".mp4", 500, 0);
        File copy = new File(App.APP_SAVE_PATH, source.getName());
        // The user starts without membership.
        StubServer.User user = user("0");
        FindVideo2Activity a = open("qita");
        a.findViewById(R.id.activity_find_video_select_layout).performClick();
        a.findViewById(R.id.activity_find_video_all_select).performClick();

        a.findViewById(R.id.activity_find_video_bottom_huifu).performClick();
        // The refusal comes only as a toast, and no copy is written.
        waitUntil(() -> "请先开通会员!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(copy.exists());

        user.isvip = "1"; // membership set by the test alone; the server never grants it
        user.vip_times = "3";
        assertTrue(gone.delete()); // removed since the scan: its copy fails and is not marked
        a.findViewById(R.id.activity_find_video_bottom_huifu).performClick();
        waitUntil(() -> "恢复失败!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The surviving file is still copied in full even though the batch reports failure.
        assertEquals(500, copy.length());
        assertTrue(a.getAllFileList().get(0).isHuiFu());
        assertFalse(a.getAllFileList().get(1).isHuiFu());
        // After a restore the row shows its restored marker, and the screen leaves selection mode.
        assertEquals(View.VISIBLE, holder(a, R.id.activity_find_video_rv, 1).findViewById(R.id.item_find_video_list_huifu).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_video_top_layout1).getVisibility());
    }

    @Test
    public void videoDetailsPlaysRestoresAndTheGridMarksIt() throws Exception {
        File source = video("Movies/v" + tag + ".mp4", 4096, 1);
        FindVideo2Activity a = open("qita");
        holder(a, R.id.activity_find_video_rv, 1).performClick();
        // Clicking a video opens the details screen for a result.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(VideoDetailsActivity.class.getName(), intent.getComponent().getClassName());

        VideoDetailsActivity d = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(source.lastModified()), text(d, R.id.activity_video_details_name));
        // The view with id `_time` shows the file size.
        assertEquals(MyUtils.FormetFileSize(4096L), text(d, R.id.activity_video_details_time));
        ShadowVideoView video = shadowOf((android.widget.VideoView) d.findViewById(R.id.activity_video_details_video));
        assertEquals(source.getAbsolutePath(), video.getVideoPath());
        video.setDuration(65000);
        video.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        // A duration of 65000 ms is shown as minutes and seconds: 65 s becomes "01:05".
        assertEquals("01:05", text(d, R.id.activity_video_details_alltime));
        assertTrue(video.getCurrentVideoState() == ShadowVideoView.START);
        ((android.widget.VideoView) d.findViewById(R.id.activity_video_details_video)).seekTo(30000);
        // After a seek to 30000 ms, the current-time label shows "00:30".
        waitUntil(() -> "00:30".equals(text(d, R.id.activity_video_details_nowtime)));
        d.findViewById(R.id.activity_video_details_btn).performClick(); // pause
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(R.drawable.play, icon(d));
        d.findViewById(R.id.activity_video_details_btn).performClick(); // play on from where it paused
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(R.drawable.pause, icon(d));
        // The progress bar is in milliseconds and keeps the position reached before the pause.
        assertEquals(30000, ((android.widget.ProgressBar) d.findViewById(R.id.activity_video_details_progressbar)).getProgress());

        d.findViewById(R.id.activity_video_details_huifu).performClick();
        waitUntil(() -> "恢复完成!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(4096, new File(App.APP_SAVE_PATH, source.getName()).length());
        // The details screen returns result code 10022 after a restore. Feeding that back to the
        // list screen marks the row as restored.
        assertEquals(10022, shadowOf(d).getResultCode());
        shadowOf(a).receiveResult(intent, 10022, shadowOf(d).getResultIntent());
        assertEquals(View.VISIBLE, holder(a, R.id.activity_find_video_rv, 1).findViewById(R.id.item_find_video_list_huifu).getVisibility());

        // With the source gone, clicking its row only shows a toast.
        assertTrue(source.delete());
        holder(a, R.id.activity_find_video_rv, 1).performClick();
        assertEquals("文件不存在!", ShadowToast.getTextOfLatestToast());
        // A restore from the already open details screen now fails, because its source file no
        // longer exists.
        d.findViewById(R.id.activity_video_details_huifu).performClick(); // nothing left to copy
        waitUntil(() -> "恢复失败!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void backArrowAsksBeforeLeaving() {
        FindVideo2Activity a = open("qita");
        a.findViewById(R.id.activity_find_video_back).performClick();
        AlertDialog dlg = a.getExitDlg();
        // The same dialog object is fetched once and its buttons work again when it is reopened.
        dlg.findViewById(R.id.dialog_exit_hint_cancel).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.activity_find_video_back).performClick();
        dlg.findViewById(R.id.dialog_exit_hint_ok).performClick();
        assertTrue(a.isFinishing());
    }

    // --- rules the jobs rest on -----------------------------------------------------------

    @Test
    public void afterOldestFirstATickedDayStillMarksItsOwnHeader() {
        // o1 is today. o2 and o3 are four days ago, at one and two minutes earlier than noon.
        video("Movies/o1.mp4", 100, 0);
        video("Movies/o2.mp4", 100, 4);
        video("Movies/o3.mp4", 100, 4);
        FindVideo2Activity a = open("qita");
        // After oldest first, the rows are the header for four days ago, o2, o3, today's header,
        // then o1.
        sort(a, 1); // 从旧到新: the day of 4 days ago comes first
        a.findViewById(R.id.activity_find_video_select_layout).performClick();
        holder(a, R.id.activity_find_video_rv, 1).performClick();
        holder(a, R.id.activity_find_video_rv, 2).performClick();
        // Ticking both videos of the first group checks that group's header and leaves today's
        // header unchecked, so groups follow the new order.
        assertTrue(((CheckBox) holder(a, R.id.activity_find_video_rv, 0).findViewById(R.id.item_find_image_list_all_select)).isChecked());
        assertFalse(((CheckBox) holder(a, R.id.activity_find_video_rv, 3).findViewById(R.id.item_find_image_list_all_select)).isChecked());
    }

    // --- helpers --------------------------------------------------------------------------

    /** The system media store's video table, listing the files a test puts in it. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, so it is shared by every instance Robolectric creates; tests fill it before the
         * provider is set up.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the screen's projection. Each row gives four values: path, size,
            // modified time in seconds, and a fixed 1000. MatrixCursor rejects the row if the
            // projection does not have exactly four columns.
            MatrixCursor c = new MatrixCursor(projection);
            for (File f : files) c.addRow(new Object[]{f.getAbsolutePath(), f.length(), f.lastModified() / 1000, 1000});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods are inert: nothing can be written to the fake.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Example: the third file written (made = 2), three days back, gets noon - 3 × 86400000 -
     * 120000 ms, which is 11:58 three days ago. The test fails here if the time cannot be set.
     */
    private File video(String rel, long size, int daysAgo) {
        File f = new File(root, rel);
        f.getParentFile().mkdirs();
        write(f, size);
        // at noon of that day, each later file a minute older
        assertTrue(f.setLastModified(noon.getTimeInMillis() - daysAgo * DAY - 60000L * made++));
        return f;
    }

    /**
     * Deletes depth-first, because File.delete() fails on a non-empty directory; its result is
     * ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    /**
     * setLength creates the file or resizes it to exactly `size` bytes without writing content.
     * Any I/O error becomes an AssertionError so the test fails at this point.
     */
    private static void write(File f, long size) {
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stores a user whose authorised device matches the IMEI set on the app, with a token that
     * maps to its id. That token is installed on the app, so later server calls act as this user.
     * The returned object is the one stored, so a test can change membership fields afterwards.
     */
    private StubServer.User user(String isvip) {
        StubServer.State s = StubServer.state();
        StubServer.User u = new StubServer.User();
        u.user_id = "video-" + tag;
        u.nickname = "video";
        u.isvip = isvip;
        App.getApp().setImei("video-device-" + tag);
        u.macAuth.add("video-device-" + tag);
        u.macNum = 1;
        // Both shared maps are updated under the state object's lock.
        synchronized (s) {
            s.users.put(u.user_id, u);
            s.tokens.put("video-token-" + tag, u.user_id);
        }
        App.getApp().setToken("video-token-" + tag);
        return u;
    }

    private FindVideo2Activity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindVideo2Activity.class).putExtra("type", type);
        // setup() runs the activity through create, start and resume.
        FindVideo2Activity a = Robolectric.buildActivity(FindVideo2Activity.class, intent).setup().get();
        assertEquals(PERMISSIONS[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Grants both permissions; 0 is PERMISSION_GRANTED. Waiting for the progress view to hide
        // means tests see a finished scan.
        a.onRequestPermissionsResult(App.MY_PERMISSION_REQUEST_CODE, PERMISSIONS, new int[]{0, 0});
        waitUntil(() -> a.findViewById(R.id.activity_find_video_progress).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Header text for the day `daysAgo` before today. This matches video(), whose noon-based times
     * keep each file on that calendar day.
     */
    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime());
    }

    private static String name(Object row) {
        // Only valid for video rows; a header row throws ClassCastException.
        return ((VideoInforItem) row).videoFileBean.getFileName();
    }

    private static String sizes(List<VideoFileBean> list) {
        List<Long> out = new ArrayList<>();
        for (VideoFileBean b : list) out.add(b.getSize());
        return out.toString();
    }

    /** First letters of the shown (filtered) videos, sorted. */
    private static String shown(FindVideo2Activity a) {
        List<String> out = new ArrayList<>();
        for (VideoFileBean b : a.getSizeFileList()) out.add(b.getFileName().substring(0, 1));
        java.util.Collections.sort(out);
        return out.toString();
    }


    private static int icon(VideoDetailsActivity d) {
        // Resource id the play/pause drawable was created from.
        return shadowOf(((ImageView) d.findViewById(R.id.activity_video_details_btn)).getDrawable()).getCreatedFromResId();
    }

    private static void layout(View v) {
        // A RecyclerView binds no rows until it is measured and laid out. The 5000-pixel height
        // leaves room for the rows these tests reach.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 5000);
    }

    /** The bound row at a position of one of the screen's lists. */
    private static View holder(android.app.Activity a, int rvId, int position) {
        // Runs idle() before lookup; then fails with "row N" if that position has no bound holder.
        idle();
        RecyclerView rv = a.findViewById(rvId);
        layout(rv);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    /** A row of an option list inside a popup or dialog. */
    private static View row(View content, int rvId, int position) {
        // Unlike holder(), there is no null check, so a missing row throws NullPointerException.
        RecyclerView rv = content.findViewById(rvId);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Option indexes: 0 newest first, 1 oldest first, 2 largest first, 3 smallest first.
     */
    private static void sort(FindVideo2Activity a, int option) {
        a.findViewById(R.id.activity_find_video_paixu).performClick();
        assertTrue(a.getPaixuPop().isShowing());
        click(row(a.getPaixuPop().getContentView(), R.id.view_origin_rv, option));
    }

    private static void filter(FindVideo2Activity a, int buttonId, int option) {
        a.findViewById(buttonId).performClick();
        // The time button has its own dialog, while the origin, size and cache buttons all go
        // through the origin dialog. Picking an option must close it.
        Dialog dlg = buttonId == R.id.activity_find_video_time ? a.getTimeDlg() : a.getOriginDlg();
        assertTrue(dlg.isShowing());
        int rv = buttonId == R.id.activity_find_video_time ? R.id.dialog_time_rv : R.id.dialog_origin_rv;
        click(row(dlg.getWindow().getDecorView(), rv, option));
        assertFalse(dlg.isShowing());
    }





}
