/*
 * Robolectric tests of the audio finder screen and its details screen. Each test writes real files
 * under the external storage root with chosen sizes and modification times, opens the screen
 * through the permission grant, and waits until the scan has finished. The tests then drive the
 * sort popup, the filter dialogs, selection mode, restore and the details player, and read results
 * back from the screen's getters and from bound list rows. Membership and device authorisation
 * come from users put straight into the StubServer state, and results land in App.APP_SAVE_PATH.
 * The field made is shared by audio and user, so it grows across both in call order.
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
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SDCardUtils;
import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;
import com.example.yinleme.sjhf.bean.AudioFileBean;
import com.example.yinleme.sjhf.bean.AudioFileBean2;
import com.example.yinleme.sjhf.bean.AudioTitleItem;
import com.example.yinleme.sjhf.server.StubServer;
import com.example.yinleme.sjhf.utils.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The audio screen (FindAudioActivity) and AudioDetailsActivity on audio files written under external storage. */
@RunWith(RobolectricTestRunner.class)
public class FindAudioActivityTest {
    /**
     * One day in milliseconds, used to push a file's modification time back by whole days.
     */
    private static final long DAY = 86400000L;
    /**
     * Granted in setUp and passed back to onRequestPermissionsResult in open; open checks that the
     * first entry is the first permission the screen asks for.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set to 12:00 today in setUp, so that the minute steps in audio stay well inside the intended
     * day.
     */
    private final Calendar noon = Calendar.getInstance();
    /**
     * Counts audio files and users made in this test; each audio call uses it to step the time
     * back one more minute.
     */
    private int made;
    private String root;
    /**
     * Random six characters shared by the users and the device id of one test, so that an
     * authorised device matches the id the app reports.
     */
    private String tag;

    @Before
    public void setUp() {
        StubServer.startForApp();
        root = SDCardUtils.getSDCardPathByEnvironment();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        // Everything under the storage root and the app's save folder is deleted first, so files
        // from earlier tests do not show up in scans or as restored.
        File[] old = new File(root).listFiles();
        for (File f : old == null ? new File[0] : old) delete(f);
        delete(new File(App.APP_SAVE_PATH));
        tag = UUID.randomUUID().toString().substring(0, 6);
        // Granting here lets the permission result given in open match what the system reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @After
    public void tearDown() {
        // user() writes this static, and it would otherwise outlive the test in the same process.
        App.isShouQuan = false;
    }

    // --- jobs -----------------------------------------------------------------------------

    @Test
    public void openingListsAudioByDayWithDurationsAndCount() {
        // Three audio files on two days plus a pdf, which is not counted; a.mp3 is written first,
        // so it is the newest and sits at position 1 right below the day-0 header.
        File a = audio("Music/a.mp3", 2000, 0);
        // 65000 ms is reported as the duration, which the row shows as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        audio("Music/b.wav", 100, 0);
        audio("Download/c.m4a", 100, 2);
        audio("Documents/x.pdf", 100, 0);
        new File(App.APP_SAVE_PATH).mkdirs();
        // A same-named copy in the save folder is what makes a.mp3 show as restored; b.wav at
        // position 2 has none.
        write(new File(App.APP_SAVE_PATH, "a.mp3"), 10);
        write(new File(App.APP_SAVE_PATH, "notes"), 10); // a saved name without a dot
        FindAudioActivity act = open();

        assertEquals("(3)", text(act, R.id.activity_find_audio_number));
        assertEquals(View.GONE, act.findViewById(R.id.activity_find_audio_progress).getVisibility());
        for (int id : new int[]{R.id.activity_find_audio_saixuan_layout, R.id.activity_find_audio_huifu_btn_layout,
                R.id.activity_find_audio_select_layout, R.id.activity_find_audio_file}) {
            assertEquals(View.VISIBLE, act.findViewById(id).getVisibility());
        }
        assertEquals("[" + day(0) + ", " + day(2) + "]", titles(act.getTestList()));
        View row = holder(act, R.id.activity_find_audio_rv, 1);
        assertEquals("a.mp3", text(row, R.id.item_find_audio_list_name));
        assertEquals("01:05", text(row, R.id.item_find_audio_list_time));
        assertEquals(MyUtils.FormetFileSize(2000L), text(row, R.id.item_find_audio_list_size));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_find_audio_list_huifu).getVisibility());
        assertEquals(View.GONE, holder(act, R.id.activity_find_audio_rv, 2).findViewById(R.id.item_find_audio_list_huifu).getVisibility());

        // With the storage emptied, a second screen shows the empty state instead of the list.
        for (File f : new File(root).listFiles()) delete(f);
        FindAudioActivity none = open();
        assertEquals(View.VISIBLE, none.findViewById(R.id.activity_find_audio_no_file).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.activity_find_audio_file).getVisibility());
        assertEquals("没找到音频哦～", text(none, R.id.activity_find_audio_hint));
    }

    @Test
    public void dayHeaderFoldsAndSelectsItsDay() {
        audio("Music/a.mp3", 100, 0);
        audio("Music/b.mp3", 100, 0);
        audio("Music/c.mp3", 100, 2);
        FindAudioActivity a = open();
        RecyclerView rv = a.findViewById(R.id.activity_find_audio_rv);
        // Two day headers plus three files give five rows; folding the day-0 header hides its two
        // files, leaving three.
        assertEquals(5, rv.getAdapter().getItemCount());
        click(holder(a, R.id.activity_find_audio_rv, 0).findViewById(R.id.item_find_image_list_shou));
        assertEquals("展开", text(holder(a, R.id.activity_find_audio_rv, 0), R.id.item_find_image_list_shou));
        assertEquals(3, rv.getAdapter().getItemCount());
        click(holder(a, R.id.activity_find_audio_rv, 0).findViewById(R.id.item_find_image_list_shou));
        assertEquals("收起", text(holder(a, R.id.activity_find_audio_rv, 0), R.id.item_find_image_list_shou));
        assertEquals(5, rv.getAdapter().getItemCount());

        click(a.findViewById(R.id.activity_find_audio_select_layout));
        View box = holder(a, R.id.activity_find_audio_rv, 0).findViewById(R.id.item_find_image_list_all_select);
        assertEquals(View.VISIBLE, box.getVisibility());
        // The header's box selects both files of day 0; then ticking c.mp3 at position 4 (header,
        // a, b, header, c) selects all three, and the all-select button flips its label.
        press(box);
        assertEquals("已选中2个文件", text(a, R.id.activity_find_audio_select_number));
        press(holder(a, R.id.activity_find_audio_rv, 4).findViewById(R.id.item_find_audio_list_check));
        assertEquals("已选中3个文件", text(a, R.id.activity_find_audio_select_number));
        assertEquals("全不选", text(a, R.id.activity_find_audio_all_select));
        // Unticking the header box drops its two files, leaving c.mp3 alone selected.
        press(holder(a, R.id.activity_find_audio_rv, 0).findViewById(R.id.item_find_image_list_all_select));
        assertEquals("已选中1个文件", text(a, R.id.activity_find_audio_select_number));
        assertEquals("全选", text(a, R.id.activity_find_audio_all_select));

        // a folded header's row, rebound to an unfolded group after a re-sort, reads 收起
        click(holder(a, R.id.activity_find_audio_rv, 0).findViewById(R.id.item_find_image_list_shou));
        // After option 1 the day-2 header is at 0 and the day-0 header at 2; both must read 收起
        // even though day 0 was folded before the sort.
        sort(a, 1);
        for (int p : new int[]{0, 2}) assertEquals("收起", text(holder(a, R.id.activity_find_audio_rv, p), R.id.item_find_image_list_shou));
    }

    @Test
    public void sortsByDateSizeAndNameWithTheLetterIndex() {
        // Sizes and days are chosen so that date, size and name orders all differ: mid 300 bytes
        // on day 1, apple 100 on day 0, z0 to z3 200 to 203 on day 3.
        audio("Music/mid.mp3", 300, 1);
        audio("Music/apple.mp3", 100, 0);
        for (int i = 0; i < 4; i++) audio("Music/z" + i + ".mp3", 200 + i, 3);
        FindAudioActivity a = open();
        // Option 1 puts the oldest day first: day 3, day 1, day 0.
        sort(a, 1);
        assertEquals("[" + day(3) + ", " + day(1) + ", " + day(0) + "]", titles(a.getTestList()));
        // Option 2 swaps to rv2 and orders by size, largest first; option 3 orders smallest first.
        sort(a, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_audio_rv2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_audio_rv).getVisibility());
        assertEquals("[mid.mp3, z3.mp3, z2.mp3, z1.mp3, z0.mp3, apple.mp3]", order(a.getSizeFileList()));
        assertEquals("mid.mp3", text(holder(a, R.id.activity_find_audio_rv2, 0), R.id.item_find_audio_list_name));
        sort(a, 3);
        assertEquals("[apple.mp3, z0.mp3, z1.mp3, z2.mp3, z3.mp3, mid.mp3]", order(a.getSizeFileList()));
        // Options 5 and 4 group by first letter, Z to A and A to Z, shown in rv3 with the letter
        // index.
        sort(a, 5);
        assertEquals("[Z, M, A]", titles(a.getTestList2()));
        sort(a, 4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_audio_rv3).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_audio_zimu_rv).getVisibility());
        assertEquals("[A, M, Z]", titles(a.getTestList2()));

        // tapping "M" in the index scrolls the name list to M's header (A header, A file, M header)
        assertFalse(a.getMZiMuList().get(1).isExist());
        // Entry 12 of the index is M, counting A as 0.
        click(holder(a, R.id.activity_find_audio_zimu_rv, 12));
        assertTrue(a.getMZiMuList().get(12).isCheck());
        RecyclerView rv3 = a.findViewById(R.id.activity_find_audio_rv3);
        // At a height of 200 the list is scrolled so that M's header, after A's header and
        // apple.mp3, is the first row shown.
        layout(rv3, 200);
        assertEquals(2, ((GridLayoutManager) rv3.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("M", text(holder(a, R.id.activity_find_audio_rv3, 2), R.id.item_find_zimu_list_time));
        click(holder(a, R.id.activity_find_audio_rv3, 0).findViewById(R.id.item_find_zimu_list_shou));
        sort(a, 5);
        // In the Z-to-A order the headers sit at 0, 5 and 7 (Z, four z files, M, mid, A), and none
        // of them keeps the fold made on A's header.
        for (int p : new int[]{0, 5, 7}) assertEquals("收起", text(holder(a, R.id.activity_find_audio_rv3, p), R.id.item_find_zimu_list_shou));
    }

    @Test
    public void filtersByOriginSizeTimeAndRestoredState() {
        // Each file differs in origin folder, size and age so that every filter option below lets
        // through a different set; r.mp3 also has a saved copy.
        audio("tencent/MicroMsg/Download/wx.mp3", 5 * 1024, 0);
        audio("tencent/QQfile_recv/qq.mp3", 50 * 1024, 10);
        audio("Music/big.mp3", 2 * 1024 * 1024, 40);
        audio("Music/r.mp3", 500 * 1024, 0);
        new File(App.APP_SAVE_PATH).mkdirs();
        write(new File(App.APP_SAVE_PATH, "r.mp3"), 10);
        FindAudioActivity a = open();
        assertEquals("[big.mp3, qq.mp3, r.mp3, wx.mp3]", shown(a));

        filter(a, R.id.activity_find_audio_origin, 1);
        assertEquals("[wx.mp3]", shown(a));
        filter(a, R.id.activity_find_audio_origin, 2);
        assertEquals("[qq.mp3]", shown(a));
        filter(a, R.id.activity_find_audio_origin, 0);
        // Resetting the origin filter to option 0 first keeps the size filter acting alone.
        filter(a, R.id.activity_find_audio_size, 1);
        assertEquals("[wx.mp3]", shown(a));
        filter(a, R.id.activity_find_audio_size, 4);
        assertEquals("[big.mp3]", shown(a));
        // The count in the title follows the filtered list, not the whole scan.
        assertEquals("(1)", text(a, R.id.activity_find_audio_number));
        filter(a, R.id.activity_find_audio_size, 0);
        filter(a, R.id.activity_find_audio_time, 1);
        assertEquals("[r.mp3, wx.mp3]", shown(a));
        filter(a, R.id.activity_find_audio_time, 2);
        assertEquals("[qq.mp3]", shown(a));
        filter(a, R.id.activity_find_audio_time, 3);
        assertEquals("[big.mp3]", shown(a));

        // Option 4 of the time dialog asks for a custom range instead of closing the dialog.
        a.findViewById(R.id.activity_find_audio_time).performClick();
        click(row(a.getTimeDlg().getWindow().getDecorView(), R.id.dialog_time_rv, 4));
        assertTrue(a.getTimeDlg().isShowing());
        // A refused pair shows a toast and keeps the dialog open; the accepted pair closes it and
        // keeps only qq.mp3, written ten days back.
        pickRange(a, 8, 12);
        assertEquals("开始时间不能大于结束时间!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.getTimeDlg().isShowing());
        pickRange(a, 12, 8);
        assertFalse(a.getTimeDlg().isShowing());
        assertEquals("[qq.mp3]", shown(a));
        filter(a, R.id.activity_find_audio_time, 0);

        // The restored filter keeps only r.mp3; the other checkbox shows the rest and unticks the
        // restored one, so the two do not apply together.
        press(a.findViewById(R.id.activity_find_audio_yihuifu));
        assertEquals("[r.mp3]", shown(a));
        press(a.findViewById(R.id.activity_find_audio_qita));
        assertEquals("[big.mp3, qq.mp3, wx.mp3]", shown(a));
        assertFalse(((android.widget.CheckBox) a.findViewById(R.id.activity_find_audio_yihuifu)).isChecked());
    }

    @Test
    public void selectionModeCountsAllNoneOneAndALetterGroup() {
        audio("Music/a1.mp3", 100, 0);
        audio("Music/b1.mp3", 100, 0);
        audio("Music/c2.mp3", 100, 2);
        FindAudioActivity a = open();
        // Selection mode swaps the top bar and shows the restore button while hiding the filter
        // bar.
        click(a.findViewById(R.id.activity_find_audio_select_layout));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_audio_top_layout2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_audio_bottom_huifu).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_audio_saixuan_layout).getVisibility());
        click(a.findViewById(R.id.activity_find_audio_all_select));
        assertEquals("已选中3个文件", text(a, R.id.activity_find_audio_select_number));
        assertEquals("全不选", text(a, R.id.activity_find_audio_all_select));
        click(a.findViewById(R.id.activity_find_audio_all_select));
        assertEquals("已选中0个文件", text(a, R.id.activity_find_audio_select_number));
        // One file ticked by its box (a1 at 1) and one by a tap on its row (c2 at 4) count the
        // same.
        press(holder(a, R.id.activity_find_audio_rv, 1).findViewById(R.id.item_find_audio_list_check));
        click(holder(a, R.id.activity_find_audio_rv, 4));
        assertEquals("已选中2个文件", text(a, R.id.activity_find_audio_select_number));
        click(a.findViewById(R.id.activity_find_audio_select_cancel));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_audio_top_layout1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_audio_bottom_huifu).getVisibility());
        // Cancelling clears both the ticks and the visible boxes on every scanned file.
        for (AudioFileBean b : a.getSizeFileList()) assertFalse(b.isCheck() || b.isShowCheck());

        // a group's box, and a file tick after 从旧到新, mark the right group
        sort(a, 1);
        click(a.findViewById(R.id.activity_find_audio_select_layout));
        // After option 1 the day-2 group comes first, so row 1 is c2; ticking the only file of
        // that group marks the group as all selected.
        click(holder(a, R.id.activity_find_audio_rv, 1));
        assertEquals("已选中1个文件", text(a, R.id.activity_find_audio_select_number));
        assertTrue(group(a.getDataList2(), day(2)).isAllSelect());
        assertFalse(group(a.getDataList2(), day(0)).isAllSelect());

        click(a.findViewById(R.id.activity_find_audio_select_cancel));
        sort(a, 4);
        click(a.findViewById(R.id.activity_find_audio_select_layout));
        // In the A-to-Z letter order B's header is at 2 and a1 at 1; ticking the B box and then a1
        // marks both groups.
        press(holder(a, R.id.activity_find_audio_rv3, 2).findViewById(R.id.item_find_zimu_list_all_select));
        assertTrue(group(a.getZimuList2(), "B").isAllSelect());
        assertEquals("已选中1个文件", text(a, R.id.activity_find_audio_select_number));
        click(holder(a, R.id.activity_find_audio_rv3, 1));
        assertEquals("已选中2个文件", text(a, R.id.activity_find_audio_select_number));
        assertTrue(group(a.getZimuList2(), "A").isAllSelect());
    }

    @Test
    public void restoreIsForMembersOnly() {
        File src = audio("Music/song.mp3", 100, 0);
        File copy = new File(App.APP_SAVE_PATH, "song.mp3");
        FindAudioActivity a = open();
        click(a.findViewById(R.id.activity_find_audio_select_layout));
        click(a.findViewById(R.id.activity_find_audio_all_select));

        // Arguments are isvip, vip type, remaining count and device authorised; each refused case
        // leaves no copy behind.
        user("0", "0", "5", true);
        restore(a);
        assertEquals("请先开通会员!", ShadowToast.getTextOfLatestToast());
        assertFalse(copy.exists());
        user("1", "0", "0", true);
        restore(a);
        assertEquals("剩余可恢复文件数不足，请充值!", ShadowToast.getTextOfLatestToast());
        user("1", "0", "5", false);
        restore(a);
        assertEquals("该设备未授权!", ShadowToast.getTextOfLatestToast());
        assertFalse(copy.exists());

        user("1", "0", "5", true);
        restore(a);
        assertEquals("恢复完成!", ShadowToast.getTextOfLatestToast());
        // A copy of equal length in the save folder is the sign of a finished restore, after which
        // the screen leaves selection mode and marks the row.
        assertEquals(src.length(), copy.length());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_audio_top_layout1).getVisibility());
        assertEquals(View.VISIBLE, holder(a, R.id.activity_find_audio_rv, 1).findViewById(R.id.item_find_audio_list_huifu).getVisibility());

        // a copy that fails (the file is gone) is not reported as done
        src.delete();
        copy.delete();
        click(a.findViewById(R.id.activity_find_audio_select_layout));
        click(a.findViewById(R.id.activity_find_audio_all_select));
        restore(a);
        assertEquals("恢复失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsPlaysRestoresAndTheListMarksIt() {
        File f = audio("Music/song.mp3", 300, 0);
        FindAudioActivity a = open();
        click(holder(a, R.id.activity_find_audio_rv, 1));
        // Opening a file starts the details screen for a result with request code 10022.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AudioDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10022, started.requestCode);

        // The player is given a 3000 ms duration with no preparation delay, so playback starts as
        // soon as the screen is set up.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioDetailsActivity d = Robolectric.buildActivity(AudioDetailsActivity.class, started.intent).setup().get();
        idle();
        assertEquals("song.mp3", text(d, R.id.activity_audio_details_name));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(noon.getTime()) + "   " + MyUtils.FormetFileSize(300L),
                text(d, R.id.activity_audio_details_time));
        assertTrue(d.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.pause_lan, icon(d));
        click(d.findViewById(R.id.activity_audio_details_btn));
        assertFalse(d.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.play_lan, icon(d));
        click(d.findViewById(R.id.activity_audio_details_btn));
        assertTrue(d.getMediaPlayer().isPlaying());
        // Idling 3100 ms runs past the 3000 ms end, so playback stops, the icon returns to play
        // and the clock shows 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(d.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.play_lan, icon(d));
        assertEquals("00:03", text(d, R.id.activity_audio_details_nowtime));
        click(d.findViewById(R.id.activity_audio_details_btn));
        assertTrue(d.getMediaPlayer().isPlaying());
        // from the start again; a frame drawn for a ticker tick moves the host clock on 15 ms
        assertTrue(d.getMediaPlayer().getCurrentPosition() < 1000);
        assertEquals("00:00", text(d, R.id.activity_audio_details_nowtime));

        // Restoring from details copies the file and sets result code 10022; passing that result
        // back is what makes the list mark row 1.
        click(d.findViewById(R.id.activity_audio_details_huifu));
        assertTrue(new File(App.APP_SAVE_PATH, "song.mp3").exists());
        assertEquals(10022, shadowOf(d).getResultCode());
        shadowOf(a).receiveResult(started.intent, 10022, shadowOf(d).getResultIntent());
        assertEquals(View.VISIBLE, holder(a, R.id.activity_find_audio_rv, 1).findViewById(R.id.item_find_audio_list_huifu).getVisibility());

        // With the source gone, both the list row and the details restore report the failure by
        // toast.
        f.delete();
        click(holder(a, R.id.activity_find_audio_rv, 1));
        assertEquals("文件不存在!", ShadowToast.getTextOfLatestToast());
        click(d.findViewById(R.id.activity_audio_details_huifu));
        assertEquals("恢复失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowsALongNameWithoutADot() {
        File f = audio("Music/recording_without_extension_0001", 300, 0);
        android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(), AudioDetailsActivity.class);
        // The intent's data extra is the JSON the list would send, here built by hand with a name
        // that has no dot.
        i.putExtra("data", "{\"fileName\":\"" + f.getName() + "\",\"path\":\"" + f.getPath() + "\",\"size\":300,\"modfiedTime\":1}");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioDetailsActivity d = Robolectric.buildActivity(AudioDetailsActivity.class, i).setup().get();
        assertEquals(f.getName(), text(d, R.id.activity_audio_details_name));
    }

    @Test
    public void backArrowLeavesAfterConfirming() {
        FindAudioActivity a = open();
        click(a.findViewById(R.id.activity_find_audio_back));
        AlertDialog dlg = a.getExitDlg();
        assertTrue(dlg.isShowing());
        click(dlg.getWindow().findViewById(R.id.dialog_exit_hint_ok));
        assertTrue(a.isFinishing());
    }

    // --- helpers --------------------------------------------------------------------------

    private File audio(String rel, long size, int daysAgo) {
        // The file is written with the given length, then dated noon minus whole days minus one
        // minute per earlier file; the third file made, two days back, is dated noon - 2 ×
        // 86400000 - 120000 ms.
        File f = new File(root, rel);
        f.getParentFile().mkdirs();
        write(f, size);
        assertTrue(f.setLastModified(noon.getTimeInMillis() - daysAgo * DAY - 60000L * made++));
        return f;
    }



    /** A user of the server stand-in, made a member (or not) by test code alone, logged in on this device. */
    private void user(String isvip, String vipType, String vipTimes, boolean authorised) {
        StubServer.State s = StubServer.state();
        StubServer.User u = new StubServer.User();
        // made and tag keep user ids unique within and across tests; calling this between audio
        // calls would also shift later file times.
        u.user_id = "audio-" + tag + made++;
        u.nickname = "audio";
        u.isvip = isvip;
        u.vip_type = vipType;
        u.vip_times = vipTimes;
        // The device id is set to the value added to the user's authorised list, so authorised is
        // decided only by that list.
        App.getApp().setImei("audio-device-" + tag);
        App.isShouQuan = false;
        if (authorised) u.macAuth.add("audio-device-" + tag);
        // One device slot is given to each user.
        u.macNum = 1;
        synchronized (s) {
            s.users.put(u.user_id, u);
            s.tokens.put("audio-token-" + u.user_id, u.user_id);
        }
        App.getApp().setToken("audio-token-" + u.user_id);
    }

    private static void restore(FindAudioActivity a) {
        // Clearing toasts first lets the wait end only on a toast from this restore.
        ShadowToast.reset();
        click(a.findViewById(R.id.activity_find_audio_bottom_huifu));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private FindAudioActivity open() {
        FindAudioActivity a = Robolectric.buildActivity(FindAudioActivity.class).setup().get();
        // The screen must have asked for storage access itself before the grant is delivered.
        assertEquals(PERMISSIONS[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The 0 entries are PERMISSION_GRANTED for both permissions.
        a.onRequestPermissionsResult(App.MY_PERMISSION_REQUEST_CODE, PERMISSIONS, new int[]{0, 0});
        // The sort control becomes visible only once the scan is done, so tests start on a filled
        // list.
        waitUntil(() -> a.findViewById(R.id.activity_find_audio_paixu).getVisibility() == View.VISIBLE);
        return a;
    }


    private static AudioFileBean2 group(List<AudioFileBean2> groups, String data) {
        for (AudioFileBean2 g : groups) if (g.getData().equals(data)) return g;
        // A missing group fails with its key as the message.
        throw new AssertionError(data);
    }

    private static String titles(List<?> rows) {
        List<String> out = new ArrayList<>();
        // Only title items are kept, so file rows in the same mixed list are skipped.
        for (Object r : rows) if (r instanceof AudioTitleItem) out.add(((AudioTitleItem) r).title);
        return out.toString();
    }

    private static String order(List<AudioFileBean> list) {
        List<String> out = new ArrayList<>();
        for (AudioFileBean b : list) out.add(b.getFileName());
        return out.toString();
    }

    /** Names of the files the filters let through, sorted. */
    private static String shown(FindAudioActivity a) {
        List<String> out = new ArrayList<>();
        for (AudioFileBean b : a.getSizeFileList()) out.add(b.getFileName());
        // Sorting makes the result independent of the current sort order, so only the filters
        // decide it.
        Collections.sort(out);
        return out.toString();
    }

    private static int icon(AudioDetailsActivity d) {
        // Reports the resource the button's drawable was made from, so play and pause icons can be
        // told apart.
        return shadowOf(((ImageView) d.findViewById(R.id.activity_audio_details_btn)).getDrawable()).getCreatedFromResId();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }


    /** The bound row at a position of one of the screen's lists. */
    private static View holder(android.app.Activity a, int rvId, int position) {
        idle();
        // The list is found in the screen's views and laid out before its holder is read.
        return row(a.findViewById(rvId), rvId, position);
    }

    private static View row(View content, int rvId, int position) {
        // Takes either the list itself or a view that contains it, so the same code serves screen
        // lists, popups and dialogs.
        RecyclerView rv = content.getId() == rvId ? (RecyclerView) content : content.findViewById(rvId);
        layout(rv, 5000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    private static void sort(FindAudioActivity a, int option) {
        a.findViewById(R.id.activity_find_audio_paixu).performClick();
        assertTrue(a.getPaixuPop().isShowing());
        // Option positions are rows of the popup's list; a click on one must also close the popup.
        click(row(a.getPaixuPop().getContentView(), R.id.view_origin_rv, option));
        assertFalse(a.getPaixuPop().isShowing());
    }

    private static void filter(FindAudioActivity a, int buttonId, int option) {
        a.findViewById(buttonId).performClick();
        // The time button has its own dialog; any other button, size included, reads the dialog
        // returned by getOriginDlg.
        AlertDialog dlg = buttonId == R.id.activity_find_audio_time ? a.getTimeDlg() : a.getOriginDlg();
        assertTrue(dlg.isShowing());
        int rv = buttonId == R.id.activity_find_audio_time ? R.id.dialog_time_rv : R.id.dialog_origin_rv;
        click(row(dlg.getWindow().getDecorView(), rv, option));
        // Choosing a preset option closes the dialog; option 4 of the time dialog does not and
        // goes through pickRange instead.
        assertFalse(dlg.isShowing());
    }

    private void pickRange(FindAudioActivity a, int from, int to) {
        View content = a.getTimeDlg().getWindow().getDecorView();
        pickDate(content.findViewById(R.id.dialog_time_starttime), from);
        pickDate(content.findViewById(R.id.dialog_time_endtime), to);
        // The start is set before the end, and OK is clicked only after both are set.
        click(content.findViewById(R.id.dialog_time_ok));
    }





}
