/*
 * Drives FindFile2Activity and FileDetailsActivity under Robolectric against a document tree that
 * each test writes below the external-storage root. doc() creates sized, back-dated files so each
 * one lands on a chosen day. open() builds the screen, answers its storage permission request with
 * grants and waits until the sort control shows, which marks the end of the scan. The tests then
 * work the screen through its views, popups and dialogs and read results back through the
 * activity's getters, while StubServer's state decides how a restore ends. The fields belong to
 * each test instance, so made starts at zero in every test.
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
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SDCardUtils;
import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;
import com.example.yinleme.sjhf.bean.FileBean;
import com.example.yinleme.sjhf.bean.FileBean2;
import com.example.yinleme.sjhf.bean.FileTitleItem;
import com.example.yinleme.sjhf.server.StubServer;
import com.example.yinleme.sjhf.utils.MyUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The documents screen (FindFile2Activity) and FileDetailsActivity on files written under external storage. */
@RunWith(RobolectricTestRunner.class)
public class FindFile2ActivityTest {
    /**
     * Milliseconds in a day (24 × 60 × 60 × 1000), used to move a file back by whole days from
     * noon.
     */
    private static final long DAY = 86400000L;
    /**
     * Both storage permissions: open() checks that the first is the one requested, then reports
     * both as granted.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Today at 12:00 once setUp has run. Starting at midday keeps the one-minute steps that doc()
     * subtracts on the same calendar day.
     */
    private final Calendar noon = Calendar.getInstance();
    /**
     * Raised by every doc() and user() call. It makes each new file one minute older than the one
     * before and each user id distinct.
     */
    private int made;
    /**
     * External-storage root that every test path is relative to; setUp empties it.
     */
    private String root;
    /**
     * Six random characters, so user ids, tokens and device ids differ between tests.
     */
    private String tag;

    @Before
    public void setUp() {
        // Start StubServer and put it back online, since some tests switch it offline part way
        // through.
        StubServer.startForApp();
        StubServer.state().offline = false;
        root = SDCardUtils.getSDCardPathByEnvironment();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        // Empty the storage root so files from an earlier test are not scanned. listFiles gives
        // null when the root does not exist, hence the empty array.
        File[] old = new File(root).listFiles();
        for (File f : old == null ? new File[0] : old) delete(f);
        tag = UUID.randomUUID().toString().substring(0, 6);
        // Granted at application level before any screen is built, so the screen's permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    // --- jobs -----------------------------------------------------------------------------

    @Test
    public void openingFindsEveryDocumentTypeAndGroupsThemByDay() {
        // Twelve documents over three days: report.pdf and b.docx today, c.pptx yesterday and nine
        // more two days back. Because made counts up, report.pdf is today's newest and b.docx is
        // one minute older.
        doc("Download/report.pdf", 2000, 0);
        doc("tencent/MicroMsg/Download/b.docx", 100, 0);
        doc("tencent/QQfile_recv/c.pptx", 100, 1);
        for (String n : new String[]{"d.xlsx", "e.dwg", "f.html", "g.zip", "h.epub", "i.mobi", "j.txt", "k.xps", "l.apk"}) {
            doc("Documents/" + n, 100, 2);
        }
        // An image and an audio file in the same tree; the count of 12 shows they are not listed.
        doc("Documents/photo.jpg", 100, 0);
        doc("Music/song.mp3", 100, 0);
        // Saved copies: report.pdf matches a scanned name, so it shows as restored; a saved name
        // without a dot must not stop the scan.
        new File(App.APP_SAVE_PATH).mkdirs();
        write(new File(App.APP_SAVE_PATH, "report.pdf"), 10);
        write(new File(App.APP_SAVE_PATH, "notes"), 10); // a saved name without a dot
        FindFile2Activity a = open();

        // The number in brackets counts the twelve documents only.
        assertEquals("(12)", text(a, R.id.activity_find_file_number));
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_file_progress).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_file_paixu).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_file_saixuan_layout).getVisibility());
        List<?> rows = a.getTestList();
        // 15 rows = 3 day titles + 12 files, in the order title 0, report.pdf, b.docx, title 1,
        // c.pptx, title 2, then the nine. So position 5 is the third day's title, holding nine sub
        // items.
        assertEquals(15, rows.size());
        assertEquals("[" + day(0) + ", " + day(1) + ", " + day(2) + "]", titles(rows));
        assertEquals(9, ((FileTitleItem) rows.get(5)).getSubItems().size());
        // Position 1 is report.pdf. It was made with made = 0 and daysAgo = 0, so its time reads
        // exactly noon.
        View row = holder(a, R.id.activity_find_file_rv, 1);
        assertEquals("report.pdf", text(row, R.id.item_find_audio_list_name));
        assertEquals(MyUtils.FormetFileSize(2000L), text(row, R.id.item_find_audio_list_size));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(noon.getTime()), text(row, R.id.item_find_audio_list_time));
        // A file under Download gets the 其他 origin label, while position 2, under
        // tencent/MicroMsg, gets the other label.
        assertEquals("其他", text(row, R.id.item_find_audio_list_origin));
        // The marker shows because a saved report.pdf exists; b.docx has no saved copy, so its
        // marker is gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_find_audio_list_huifu).getVisibility());
        assertEquals(R.drawable.file_type_pdf, shadowOf(((ImageView) row.findViewById(R.id.item_find_audio_list_image)).getDrawable()).getCreatedFromResId());
        View wx = holder(a, R.id.activity_find_file_rv, 2);
        assertEquals("微信", text(wx, R.id.item_find_audio_list_origin));
        assertEquals(View.GONE, wx.findViewById(R.id.item_find_audio_list_huifu).getVisibility());
        assertEquals(R.drawable.file_type_word, shadowOf(((ImageView) wx.findViewById(R.id.item_find_audio_list_image)).getDrawable()).getCreatedFromResId());

        // With every scanned file removed, a fresh screen must show the empty view and its hint.
        for (File f : new File(root).listFiles()) delete(f);
        FindFile2Activity none = open();
        assertEquals(View.VISIBLE, none.findViewById(R.id.activity_find_file_no_file).getVisibility());
        assertEquals("没找到文件哦～", text(none, R.id.activity_find_file_hint));
    }

    @Test
    public void dayHeaderFoldsAndSelectsItsDay() {
        // Two files today and one two days back give five rows: title, a.pdf, b.pdf, title, c.pdf.
        doc("Documents/a.pdf", 100, 0);
        doc("Documents/b.pdf", 100, 0);
        doc("Documents/c.pdf", 100, 2);
        FindFile2Activity a = open();
        RecyclerView rv = a.findViewById(R.id.activity_find_file_rv);
        assertEquals(5, rv.getAdapter().getItemCount());
        // Folding today's header hides its two files, leaving the two titles and c.pdf.
        click(holder(a, R.id.activity_find_file_rv, 0).findViewById(R.id.item_find_image_list_shou));
        assertEquals("展开", text(holder(a, R.id.activity_find_file_rv, 0), R.id.item_find_image_list_shou));
        assertEquals(3, rv.getAdapter().getItemCount());
        // the folded header's row, rebound to the open day (as on a scroll), reads 收起
        RecyclerView.ViewHolder folded = rv.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(folded, 1);
        assertEquals("收起", text(folded.itemView, R.id.item_find_image_list_shou));
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(folded, 0);
        // Unfolding brings back all five rows and the header's label.
        click(holder(a, R.id.activity_find_file_rv, 0).findViewById(R.id.item_find_image_list_shou));
        assertEquals("收起", text(holder(a, R.id.activity_find_file_rv, 0), R.id.item_find_image_list_shou));
        assertEquals(5, rv.getAdapter().getItemCount());

        // Selection mode shows a select box on each day header.
        click(a.findViewById(R.id.activity_find_file_select_layout));
        View box = holder(a, R.id.activity_find_file_rv, 0).findViewById(R.id.item_find_image_list_all_select);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Pressing today's header box selects both of its files.
        press(box);
        box = holder(a, R.id.activity_find_file_rv, 0).findViewById(R.id.item_find_image_list_all_select);
        assertEquals("已选中2个文件", text(a, R.id.activity_find_file_select_number));
        // Position 4 is c.pdf. With all three selected, the all-select label switches.
        press(holder(a, R.id.activity_find_file_rv, 4).findViewById(R.id.item_find_audio_list_check));
        assertEquals("已选中3个文件", text(a, R.id.activity_find_file_select_number));
        assertEquals("全不选", text(a, R.id.activity_find_file_all_select));
        // A second press on today's box clears only today's two files, leaving c.pdf, and the
        // label switches back.
        press(box);
        assertEquals("已选中1个文件", text(a, R.id.activity_find_file_select_number));
        assertEquals("全选", text(a, R.id.activity_find_file_all_select));
    }

    @Test
    public void sortPopupOrdersByDateSizeAndName() {
        // Four files whose sizes, days and names all order differently, so each sort puts a
        // different file first.
        doc("Documents/alpha.pdf", 5000, 0);
        doc("Documents/Beta.docx", 100, 3);
        doc("Documents/cat.txt", 2000, 1);
        doc("Documents/张三.pdf", 300, 1);
        FindFile2Activity a = open();

        // Option 1 puts the oldest day, three days back, first.
        sort(a, 1);
        assertEquals(day(3), ((FileTitleItem) a.getTestList().get(0)).title);
        // Option 2 switches to the second list and orders by size, largest first: 5000, 2000, 300,
        // 100.
        sort(a, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_file_rv2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_file_rv).getVisibility());
        assertEquals("[alpha.pdf, cat.txt, 张三.pdf, Beta.docx]", order(a.getSizeFileList()));
        assertEquals(MyUtils.FormetFileSize(5000L), text(holder(a, R.id.activity_find_file_rv2, 0), R.id.item_find_image_list2_txt));
        // a repeated scan message replaces what it shows: each file once, then each day once
        a.getHandler().sendEmptyMessage(4);
        idle();
        // Option 3 orders by size, smallest first. After the repeated message the list still holds
        // four entries, one per file.
        sort(a, 3);
        assertEquals("[Beta.docx, 张三.pdf, cat.txt, alpha.pdf]", order(a.getSizeFileList()));
        // Message 3 rebuilds the day groups. Three titles, not six, show that the old ones were
        // replaced.
        a.getHandler().sendEmptyMessage(3);
        idle();
        assertEquals("[" + day(0) + ", " + day(1) + ", " + day(3) + "]", titles(a.getTestList()));
        // The first row of the size list now reads the 100-byte Beta.docx.
        assertEquals(MyUtils.FormetFileSize(100L), text(holder(a, R.id.activity_find_file_rv2, 0), R.id.item_find_image_list2_txt));

        // Option 4 groups by first letter: alpha under A, Beta under B, cat under C and 张三.pdf
        // under Z. The rows are A, alpha, B, Beta, C, cat, Z, 张三.pdf, so Z sits at 6 and its file
        // at 7.
        sort(a, 4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_file_rv3).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_file_zimu_rv).getVisibility());
        assertEquals("[A, B, C, Z]", titles(a.getTestList2()));
        assertEquals("Z", text(holder(a, R.id.activity_find_file_rv3, 6), R.id.item_find_zimu_list_time));
        assertEquals("张三.pdf", text(holder(a, R.id.activity_find_file_rv3, 7), R.id.item_find_audio_list_name));
        // the letter index: Z has files, Q has none
        click(holder(a, R.id.activity_find_file_zimu_rv, 16));
        // Index 16 is Q, counting A as 0. No file starts with Q, so its entry stays unchecked,
        // while Z at 25 is checked.
        assertFalse(a.getMZiMuList().get(16).isCheck());
        click(holder(a, R.id.activity_find_file_zimu_rv, 25));
        assertTrue(a.getMZiMuList().get(25).isCheck());
        // Option 5 reverses the letter groups.
        sort(a, 5);
        assertEquals("[Z, C, B, A]", titles(a.getTestList2()));
        // Option 0 returns to the first list, newest day first.
        sort(a, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_file_rv).getVisibility());
        assertEquals(day(0), ((FileTitleItem) a.getTestList().get(0)).title);
    }

    @Test
    public void filtersByOriginSizeTypeTimeAndRestoredState() {
        // Four files: 5 KB, 50 KB, 200 KB and 2 MB, under the MicroMsg, QQfile_recv and other
        // folders, and 0, 10 and 40 days back. Each filter option therefore picks out a different
        // file.
        doc("tencent/MicroMsg/Download/wx.pdf", 5 * 1024, 0);
        doc("tencent/QQfile_recv/qq.docx", 50 * 1024, 10);
        doc("Documents/other.zip", 200 * 1024, 40);
        doc("Documents/book.epub", 2 * 1024 * 1024, 0);
        // A saved qq.docx marks that file as restored for the restored-only view further down.
        new File(App.APP_SAVE_PATH).mkdirs();
        write(new File(App.APP_SAVE_PATH, "qq.docx"), 10);
        FindFile2Activity a = open();
        assertEquals("(4)", text(a, R.id.activity_find_file_number));

        // Each filter is set back to option 0 before the next, so only one narrows the list at a
        // time. Origins 1, 2 and 3 pick the MicroMsg file, the QQfile_recv file and the rest.
        filter(a, R.id.activity_find_file_origin, 1);
        assertEquals("[wx.pdf]", shown(a));
        filter(a, R.id.activity_find_file_origin, 2);
        assertEquals("[qq.docx]", shown(a));
        filter(a, R.id.activity_find_file_origin, 3);
        assertEquals("[book.epub, other.zip]", shown(a));
        filter(a, R.id.activity_find_file_origin, 0);
        // Size options 1, 2 and 4 each keep one file: 5 KB, 50 KB and 2 MB.
        filter(a, R.id.activity_find_file_size, 1);
        assertEquals("[wx.pdf]", shown(a));
        filter(a, R.id.activity_find_file_size, 2);
        assertEquals("[qq.docx]", shown(a));
        filter(a, R.id.activity_find_file_size, 4);
        assertEquals("[book.epub]", shown(a));
        filter(a, R.id.activity_find_file_size, 0);
        // In the saixuan dialog, options 2, 7 and 8 keep the .docx, the .zip and the .epub.
        filter(a, R.id.activity_find_file_saixuan, 2);
        assertEquals("[qq.docx]", shown(a));
        filter(a, R.id.activity_find_file_saixuan, 7);
        assertEquals("[other.zip]", shown(a));
        filter(a, R.id.activity_find_file_saixuan, 8);
        assertEquals("[book.epub]", shown(a));
        filter(a, R.id.activity_find_file_saixuan, 0);
        // Time options 1, 2 and 3 keep today's two files, the 10-day-old one and the 40-day-old
        // one.
        filter(a, R.id.activity_find_file_time, 1);
        assertEquals("[book.epub, wx.pdf]", shown(a));
        filter(a, R.id.activity_find_file_time, 2);
        assertEquals("[qq.docx]", shown(a));
        filter(a, R.id.activity_find_file_time, 3);
        assertEquals("[other.zip]", shown(a));
        filter(a, R.id.activity_find_file_time, 0);
        // Filters change what getSizeFileList returns, but not the total in brackets.
        assertEquals("(4)", text(a, R.id.activity_find_file_number));

        // Pressing yihuifu keeps only files with a saved copy; pressing qita then keeps the
        // others.
        press(a.findViewById(R.id.activity_find_file_yihuifu));
        assertEquals("[qq.docx]", shown(a));
        press(a.findViewById(R.id.activity_find_file_qita));
        assertEquals("[book.epub, other.zip, wx.pdf]", shown(a));
        // A second press on qita lets all four through again.
        press(a.findViewById(R.id.activity_find_file_qita));
        assertEquals(4, a.getSizeFileList().size());
    }

    @Test
    public void customTimeRangeChecksItsDatesAndIncludesBothDays() {
        // Files 0, 5 and 9 days back, so a range can hold one or two of them.
        doc("Documents/a.pdf", 100, 0);
        doc("Documents/b.pdf", 100, 5);
        doc("Documents/c.pdf", 100, 9);
        FindFile2Activity a = open();
        a.findViewById(R.id.activity_find_file_time).performClick();
        View content = a.getTimeDlg().getWindow().getDecorView();
        // Option 4 shows the custom range fields.
        click(row(content, R.id.dialog_time_rv, 4));
        assertEquals(View.VISIBLE, content.findViewById(R.id.dialog_time_zidingyi_layout).getVisibility());
        // Confirming needs a start date, then an end date, then a start no later than the end.
        // Each missing step is reported by a toast.
        click(content.findViewById(R.id.dialog_time_ok));
        assertEquals("请选择开始时间!", ShadowToast.getTextOfLatestToast());
        // Start on b.pdf's day and end on c.pdf's, four days earlier, so the start falls after the
        // end.
        pickDate(content.findViewById(R.id.dialog_time_starttime), 5);
        click(content.findViewById(R.id.dialog_time_ok));
        assertEquals("请选择结束时间!", ShadowToast.getTextOfLatestToast());
        pickDate(content.findViewById(R.id.dialog_time_endtime), 9);
        click(content.findViewById(R.id.dialog_time_ok));
        assertEquals("开始时间不能大于结束时间!", ShadowToast.getTextOfLatestToast());
        // Start and end on the same day keep b.pdf, so the end day is included whole.
        pickDate(content.findViewById(R.id.dialog_time_endtime), 5);
        click(content.findViewById(R.id.dialog_time_ok));
        assertFalse(a.getTimeDlg().isShowing());
        assertEquals("[b.pdf]", shown(a));
        // Going from c.pdf's day to b.pdf's keeps both files, so both boundary days count.
        pickRange(a, 9, 5);
        assertEquals("[b.pdf, c.pdf]", shown(a));
    }

    @Test
    public void restoreNeedsAnAuthorisedMember() {
        doc("Documents/a.pdf", 100, 0);
        doc("Documents/b.docx", 100, 0);
        FindFile2Activity a = open();
        // Where restoring a.pdf puts its copy.
        File saved = new File(App.APP_SAVE_PATH, "a.pdf");

        // A non-member logged in on an authorised device; all-select then picks both files.
        user("0", "0", "0", true);
        click(a.findViewById(R.id.activity_find_file_select_layout));
        click(a.findViewById(R.id.activity_find_file_all_select));
        assertEquals("已选中2个文件", text(a, R.id.activity_find_file_select_number));
        // With StubServer offline, the restore stops at the server call.
        StubServer.state().offline = true;
        restore(a);
        // Back online before the next call; the toast was already awaited inside restore.
        StubServer.state().offline = false;
        assertEquals("服务异常!", ShadowToast.getTextOfLatestToast());
        restore(a);
        assertEquals("请先开通会员!", ShadowToast.getTextOfLatestToast());
        // A member with a remaining count of "1", but two files are selected.
        user("1", "2", "1", true);
        restore(a);
        assertEquals("剩余可恢复文件数不足，请充值!", ShadowToast.getTextOfLatestToast());
        // A count of "5" is enough, but this device is not in the user's authorised list. None of
        // the attempts so far has made a copy.
        user("1", "2", "5", false);
        restore(a);
        assertEquals("该设备未授权!", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());

        // An authorised member: both files are copied, selection mode ends and both now count as
        // restored.
        user("1", "2", "5", true);
        restore(a);
        assertEquals("恢复完成!", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.exists());
        assertTrue(new File(App.APP_SAVE_PATH, "b.docx").exists());
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_file_bottom_layout).getVisibility());
        press(a.findViewById(R.id.activity_find_file_yihuifu));
        assertEquals("[a.pdf, b.docx]", shown(a));
        // a file gone since the scan is not reported as restored
        new File(root, "Documents/a.pdf").delete();
        click(a.findViewById(R.id.activity_find_file_select_layout));
        click(a.findViewById(R.id.activity_find_file_all_select));
        restore(a);
        assertEquals("恢复失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsScreenShowsAndRestoresOneFile() {
        // The only file, one day back, so it sits at position 1 under its day title.
        File f = doc("Documents/a-rather-long-file-name.docx", 3000, 1);
        FindFile2Activity a = open();
        // Tapping a row starts the details screen for a result, with request code 10022.
        click(holder(a, R.id.activity_find_file_rv, 1));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10022, started.requestCode);

        // The details screen is built from that same intent, which carries the file as JSON under
        // "data".
        FileDetailsActivity d = Robolectric.buildActivity(FileDetailsActivity.class, started.intent).setup().get();
        // The 28-character name is shown as its first nine characters, "...", and its last seven.
        assertEquals("a-rather-...me.docx", text(d, R.id.activity_file_details_name));
        // The date and the size are joined by three spaces.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(f.lastModified()) + "   " + MyUtils.FormetFileSize(3000L),
                text(d, R.id.activity_file_details_time));
        assertEquals(R.drawable.file_type_word2, shadowOf(((ImageView) d.findViewById(R.id.activity_file_details_image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, d.findViewById(R.id.activity_file_details_yulan).getVisibility());
        // Restoring from the details screen copies the file and sets result 10022.
        click(d.findViewById(R.id.activity_file_details_huifu));
        assertEquals("恢复完成!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(App.APP_SAVE_PATH, f.getName()).exists());
        assertEquals(10022, shadowOf(d).getResultCode());
        // getInfor with StubServer offline ends in the service-error toast. The toast is reset
        // first so the wait only sees the new one.
        StubServer.state().offline = true;
        ShadowToast.reset();
        d.getInfor();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        StubServer.state().offline = false;
        assertEquals("服务异常!", ShadowToast.getTextOfLatestToast());
        click(d.findViewById(R.id.activity_file_details_back));
        assertTrue(d.isFinishing());

        // Passing the details result back makes the list mark the row as restored.
        shadowOf(a).receiveResult(started.intent, 10022, shadowOf(d).getResultIntent());
        idle();
        assertEquals(View.VISIBLE, holder(a, R.id.activity_find_file_rv, 1).findViewById(R.id.item_find_audio_list_huifu).getVisibility());

        // Once the file is gone, tapping its row shows a toast instead of opening details.
        f.delete();
        click(holder(a, R.id.activity_find_file_rv, 1));
        assertEquals("文件不存在!", ShadowToast.getTextOfLatestToast());
        // a long name without a dot opens; its copy failing (the file is gone) is reported and sets no result
        FileBean gone = new Gson().fromJson(started.intent.getStringExtra("data"), FileBean.class);
        gone.setFileName("a-long-name-without-a-dot");
        FileDetailsActivity g = Robolectric.buildActivity(FileDetailsActivity.class, new Intent().putExtra("data", new Gson().toJson(gone))).setup().get();
        click(g.findViewById(R.id.activity_file_details_huifu));
        assertEquals("恢复失败!", ShadowToast.getTextOfLatestToast());
        // 0 is the default result code when none is set.
        assertEquals(0, shadowOf(g).getResultCode());
    }

    @Test
    public void backArrowAsksBeforeLeaving() {
        FindFile2Activity a = open();
        // Back opens the exit dialog; cancel leaves the screen open.
        click(a.findViewById(R.id.activity_find_file_back));
        AlertDialog exit = a.getExitDlg();
        assertTrue(exit.isShowing());
        click(exit.getWindow().getDecorView().findViewById(R.id.dialog_exit_hint_cancel));
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.activity_find_file_back));
        // The second back press shows the same dialog object again, and its OK finishes the
        // screen.
        click(exit.getWindow().getDecorView().findViewById(R.id.dialog_exit_hint_ok));
        assertTrue(a.isFinishing());
    }

    // --- rules the jobs rest on -----------------------------------------------------------

    /** In the oldest-first and Z-to-A orders a row still marks its own group (the rows keep the unsorted index). */
    @Test
    public void sortedRowsUpdateTheirOwnGroup() {
        // Two files, one today and one three days back.
        doc("Documents/alpha.pdf", 100, 0);
        doc("Documents/bravo.pdf", 100, 3);
        FindFile2Activity a = open();
        // Oldest first gives the rows: day-3 title, bravo.pdf, today's title, alpha.pdf. Checking
        // position 1 must make the day-3 group all-selected and leave today's group alone.
        sort(a, 1);
        click(a.findViewById(R.id.activity_find_file_select_layout));
        press(holder(a, R.id.activity_find_file_rv, 1).findViewById(R.id.item_find_audio_list_check));
        FileBean2 old = group(a.getDataList2(), day(3));
        assertTrue(old.isAllSelect());
        assertFalse(group(a.getDataList2(), day(0)).isAllSelect());

        click(a.findViewById(R.id.activity_find_file_select_cancel));
        // Z to A gives B, bravo.pdf, A, alpha.pdf, so clicking position 1 selects bravo.pdf.
        sort(a, 5);
        click(a.findViewById(R.id.activity_find_file_select_layout));
        click(holder(a, R.id.activity_find_file_rv3, 1));
        assertTrue(group(a.getZimuList2(), "B").isAllSelect());
        assertFalse(group(a.getZimuList2(), "A").isAllSelect());
        assertEquals("已选中1个文件", text(a, R.id.activity_find_file_select_number));
        // a box still pressed when its row is rebound to the other group (as on a scroll) leaves its old group and file alone
        RecyclerView rv3 = a.findViewById(R.id.activity_find_file_rv3);
        // Rows 0 and 1 are rebound to positions 2 and 3, which are group A and alpha.pdf, while
        // their controls stay pressed.
        for (int p = 0; p < 2; p++) {
            View row = holder(a, R.id.activity_find_file_rv3, p);
            row.findViewById(p == 0 ? R.id.item_find_zimu_list_all_select : R.id.item_find_audio_list_check).setPressed(true);
            ((RecyclerView.Adapter) rv3.getAdapter()).onBindViewHolder(rv3.getChildViewHolder(row), p + 2);
        }
        assertTrue(group(a.getZimuList2(), "B").isAllSelect());
        assertEquals("已选中1个文件", text(a, R.id.activity_find_file_select_number));
    }

    // --- helpers --------------------------------------------------------------------------

    private File doc(String rel, long size, int daysAgo) {
        // The path lies below the root, and its parent folders are created first.
        File f = new File(root, rel);
        f.getParentFile().mkdirs();
        write(f, size);
        // Back-dates the file to noon, minus whole days, minus one minute per earlier call. For
        // example, a third call with two days back gives noon − 2·DAY − 120000 ms. The assertion
        // fails the test if the time cannot be set.
        assertTrue(f.setLastModified(noon.getTimeInMillis() - daysAgo * DAY - 60000L * made++));
        return f;
    }

    private static void delete(File f) {
        // Children are deleted first, since File.delete does not remove a directory that still has
        // entries. Plain files give null here and are deleted directly.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    private static void write(File f, long size) {
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // Opening in "rw" mode creates the file if needed, and setLength sizes it to exactly
            // size bytes. Any I/O error fails the test as an AssertionError.
            r.setLength(size);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A user of the server stand-in, made a member (or not) by test code alone, logged in on this device. */
    private void user(String isvip, String vipType, String vipTimes, boolean authorised) {
        StubServer.State s = StubServer.state();
        StubServer.User u = new StubServer.User();
        // made keeps ids unique when one test logs in several users.
        u.user_id = "doc-" + tag + made++;
        u.nickname = "doc";
        u.isvip = isvip;
        u.vip_type = vipType;
        u.vip_times = vipTimes;
        // This device id is added to macAuth only when authorised is true, so the two match only
        // then.
        App.getApp().setImei("doc-device-" + tag);
        App.isShouQuan = false;
        if (authorised) u.macAuth.add("doc-device-" + tag);
        u.macNum = 1;
        // Both maps are changed under the state's own lock.
        synchronized (s) {
            s.users.put(u.user_id, u);
            s.tokens.put("doc-token-" + u.user_id, u.user_id);
        }
        // The token is set last, so requests after this call act as this user.
        App.getApp().setToken("doc-token-" + u.user_id);
    }

    private static void restore(FindFile2Activity a) {
        // Cleared so the wait below only ends on a toast from this restore.
        ShadowToast.reset();
        click(a.findViewById(R.id.activity_find_file_bottom_huifu));
        // The outcome arrives as a toast some time after the click, so the helper waits for it.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private FindFile2Activity open() {
        // setup() takes the screen through create, start and resume, where it asks for the storage
        // permissions.
        FindFile2Activity a = Robolectric.buildActivity(FindFile2Activity.class).setup().get();
        assertEquals(PERMISSIONS[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Code 0 is PERMISSION_GRANTED for both permissions; the scan follows.
        a.onRequestPermissionsResult(App.MY_PERMISSION_REQUEST_CODE, PERMISSIONS, new int[]{0, 0});
        // The sort control turns visible once results are shown; the first test checks this
        // together with the progress bar being gone.
        waitUntil(() -> a.findViewById(R.id.activity_find_file_paixu).getVisibility() == View.VISIBLE);
        return a;
    }


    /**
     * Finds the day group whose data string equals the given title; a missing group fails the test
     * with that title.
     */
    private static FileBean2 group(List<FileBean2> groups, String data) {
        for (FileBean2 g : groups) if (g.getData().equals(data)) return g;
        throw new AssertionError(data);
    }

    /**
     * Collects only the title rows, in list order.
     */
    private static String titles(List<?> rows) {
        List<String> out = new ArrayList<>();
        for (Object r : rows) if (r instanceof FileTitleItem) out.add(((FileTitleItem) r).title);
        return out.toString();
    }

    /**
     * File names in list order, for checking sorts; unlike shown(), it does not sort them.
     */
    private static String order(List<FileBean> list) {
        List<String> out = new ArrayList<>();
        for (FileBean b : list) out.add(b.getFileName());
        return out.toString();
    }

    /** Names of the files the filters let through, sorted. */
    private static String shown(FindFile2Activity a) {
        List<String> out = new ArrayList<>();
        for (FileBean b : a.getSizeFileList()) out.add(b.getFileName());
        Collections.sort(out);
        return out.toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }




    /**
     * option is a position in the paixu popup's list. The tests use 0 newest day first, 1 oldest
     * day first, 2 and 3 size down and up, and 4 and 5 A to Z and Z to A. Choosing an option must
     * close the popup.
     */
    private static void sort(FindFile2Activity a, int option) {
        a.findViewById(R.id.activity_find_file_paixu).performClick();
        assertTrue(a.getPaixuPop().isShowing());
        click(row(a.getPaixuPop().getContentView(), R.id.view_origin_rv, option));
        assertFalse(a.getPaixuPop().isShowing());
    }

    /**
     * The time button has its own dialog; every other filter button shows the dialog from
     * getOriginDlg. Choosing an option must close it.
     */
    private static void filter(FindFile2Activity a, int buttonId, int option) {
        a.findViewById(buttonId).performClick();
        AlertDialog dlg = buttonId == R.id.activity_find_file_time ? a.getTimeDlg() : a.getOriginDlg();
        assertTrue(dlg.isShowing());
        int rv = buttonId == R.id.activity_find_file_time ? R.id.dialog_time_rv : R.id.dialog_origin_rv;
        click(row(dlg.getWindow().getDecorView(), rv, option));
        assertFalse(dlg.isShowing());
    }

    /**
     * from and to go straight to pickDate for the start and end fields. Unlike the test above,
     * this does not tap option 4 first.
     */
    private void pickRange(FindFile2Activity a, int from, int to) {
        a.findViewById(R.id.activity_find_file_time).performClick();
        View content = a.getTimeDlg().getWindow().getDecorView();
        pickDate(content.findViewById(R.id.dialog_time_starttime), from);
        pickDate(content.findViewById(R.id.dialog_time_endtime), to);
        click(content.findViewById(R.id.dialog_time_ok));
    }





}
