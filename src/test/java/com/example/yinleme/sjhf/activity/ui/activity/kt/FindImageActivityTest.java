/*
 * Drives FindImageActivity and its details screen ImageActivity under Robolectric, on images that
 * each test writes below a new temporary external-storage root. Each screen is opened for one
 * image source through its "type" extra. image() creates sized files back-dated to chosen days,
 * and open() builds the screen, grants the storage permissions it asks for and waits until
 * isExitData reports the scan done. The tests then use the screen's dialogs, popups and lists and
 * read results back through its getters. StubServer users set up by user() decide whether a
 * restore goes ahead, and copies land in App.APP_SAVE_PATH, which setUp empties.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;
import com.example.yinleme.sjhf.bean.ImageFileBean;
import com.example.yinleme.sjhf.bean.ImageInforItem;
import com.example.yinleme.sjhf.bean.ImageTitleItem;
import com.example.yinleme.sjhf.server.StubServer;
import com.example.yinleme.sjhf.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The image screen (FindImageActivity) and its details screen on image files written under external storage. */
@RunWith(RobolectricTestRunner.class)
public class FindImageActivityTest {
    /**
     * Milliseconds in one day, used to back-date images by whole days.
     */
    private static final long DAY = 86400000L;
    /**
     * The permissions the screen asks for and open() grants.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Today at 12:00 after setUp, so one-minute steps back stay on the same day.
     */
    private final Calendar noon = Calendar.getInstance();
    /**
     * Raised by each image() and user() call. It makes every file a minute older than the one
     * before and each user id unique.
     */
    private int made;
    /**
     * The temporary storage root that image() paths are relative to.
     */
    private String root;
    /**
     * Six random characters that keep user ids, tokens and device ids apart between tests.
     */
    private String tag;

    @Before
    public void setUp() throws Exception {
        StubServer.startForApp();
        // a card root of its own: Robolectric's default one has "cache" in its path, which the cache filter drops
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard"));
        // Read after the override, so every path points into the new folder.
        root = SDCardUtils.getSDCardPathByEnvironment();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        // Saved copies are cleared, since a leftover copy would mark a scanned image as restored.
        delete(new File(App.APP_SAVE_PATH));
        tag = UUID.randomUUID().toString().substring(0, 6);
        // Granted before any screen is built, so its permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    // --- jobs -----------------------------------------------------------------------------

    @Test
    public void openingASourceScansBothItsFoldersAndGroupsTheImagesByDay() {
        // For the "wx" source, the test expects images from both the
        // android/data/com.tencent.mm/MicroMsg/image2 and tencent/micromsg/sns folders, but
        // neither the .txt file nor the DCIM image.
        image("android/data/com.tencent.mm/MicroMsg/image2/a.jpg", 2000, 0);
        image("tencent/micromsg/sns/old.png", 3000, 0);
        image("tencent/micromsg/sns/c.jpg", 1000, 3);
        image("tencent/micromsg/sns/note.txt", 10, 0);
        image("DCIM/Camera/d.jpg", 1000, 0);
        new File(App.APP_SAVE_PATH).mkdirs();
        // A saved old.jpg is enough to mark old.png as restored, so the match here does not go by
        // the extension. The saved name without a dot must not break it.
        write(new File(App.APP_SAVE_PATH, "old.jpg"), 10);
        write(new File(App.APP_SAVE_PATH, "noext"), 10);
        FindImageActivity a = open("wx");

        assertEquals("微信图片", text(a, R.id.activity_find_image_title));
        // Three images: a.jpg and old.png today, c.jpg three days back.
        assertEquals("(3)", text(a, R.id.activity_find_image_number));
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_image_progress).getVisibility());
        // The huifu button layout is hidden for this source; the "all" source shows it.
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_image_huifu_btn_layout).getVisibility());
        List<?> rows = a.getTestList();
        // Five rows: today's title, two images, the day-3 title, c.jpg.
        assertEquals(5, rows.size());
        assertEquals(day(0), ((ImageTitleItem) rows.get(0)).title);
        assertEquals("[a.jpg, old.png]", names(rows.subList(1, 3)));
        assertEquals(day(3), ((ImageTitleItem) rows.get(3)).title);
        // names() sorts, so the test does not fix which of today's two images comes first; the row
        // is found by name instead.
        int restored = rows.indexOf(row(rows, "old.png"));
        assertTrue(((ImageInforItem) rows.get(restored)).imageFileBean.isHuiFu());
        View cell = holder(a, R.id.activity_find_image_rv, restored);
        assertEquals(R.drawable.yihuifu, shadowOf(((ImageView) cell.findViewById(R.id.item_dynamic_yihuifu)).getDrawable()).getCreatedFromResId());
        assertEquals(day(0), ((TextView) holder(a, R.id.activity_find_image_rv, 0).findViewById(R.id.item_find_image_title)).getText().toString());
        // Origin option 3 leaves nothing for this source.
        filter(a, R.id.activity_find_image_origin, 3);
        assertEquals("[]", shown(a));

        // None of the written images belong to the QQ source, so the empty view and its hint show.
        FindImageActivity none = open("QQ");
        assertEquals("QQ图片", text(none, R.id.activity_find_image_title));
        assertEquals(View.VISIBLE, none.findViewById(R.id.activity_find_image_no_file).getVisibility());
        assertEquals("没找到图片哦～", text(none, R.id.activity_find_image_hint));
    }

    @Test
    public void filtersAndSortsWorkOnThisScan() {
        // Four images of 5 KB, 50 KB, 200 KB and 2 MB, 0, 10, 40 and 0 days back, in the camera,
        // screenshot, micromsg and cache folders.
        image("DCIM/Camera/cam.jpg", 5 * 1024, 0);
        image("Pictures/Screenshots/shot.png", 50 * 1024, 10);
        image("tencent/micromsg/x/wx.jpg", 200 * 1024, 40);
        image("some/cache/icon.png", 2 * 1024 * 1024, 0);
        FindImageActivity a = open("all");
        assertEquals("(4)", text(a, R.id.activity_find_image_number));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_image_huifu_btn_layout).getVisibility());

        // Origin 3 keeps only the DCIM/Camera image; origin 2 keeps none of these.
        filter(a, R.id.activity_find_image_origin, 3);
        assertEquals("[cam.jpg]", shown(a));
        filter(a, R.id.activity_find_image_origin, 2);
        assertEquals("[]", shown(a));
        filter(a, R.id.activity_find_image_origin, 0);
        // Size options 1, 3 and 4 keep the 5 KB, 200 KB and 2 MB images.
        filter(a, R.id.activity_find_image_size, 1);
        assertEquals("[cam.jpg]", shown(a));
        filter(a, R.id.activity_find_image_size, 3);
        assertEquals("[wx.jpg]", shown(a));
        filter(a, R.id.activity_find_image_size, 4);
        assertEquals("[icon.png]", shown(a));
        filter(a, R.id.activity_find_image_size, 0);
        // saixuan option 0 drops icon.png, the one under a cache folder. Choosing the option again
        // brings all four back.
        filter(a, R.id.activity_find_image_saixuan, 0);
        assertEquals("[cam.jpg, shot.png, wx.jpg]", shown(a));
        filter(a, R.id.activity_find_image_saixuan, 0);
        assertEquals(4, a.getSizeFileList().size());
        // Time options 1, 2 and 3 keep today's two images, the 10-day-old one and the 40-day-old
        // one.
        filter(a, R.id.activity_find_image_time, 1);
        assertEquals("[cam.jpg, icon.png]", shown(a));
        filter(a, R.id.activity_find_image_time, 2);
        assertEquals("[shot.png]", shown(a));
        filter(a, R.id.activity_find_image_time, 3);
        assertEquals("[wx.jpg]", shown(a));
        filter(a, R.id.activity_find_image_time, 0);
        // The bracketed total stays at four whatever the filters did.
        assertEquals("(4)", text(a, R.id.activity_find_image_number));

        // Option 1 puts the 40-day-old image's day first.
        sort(a, 1);
        assertEquals(day(40), ((ImageTitleItem) a.getTestList().get(0)).title);
        // Option 2 lists by size, largest first, on the second grid, one cell per image.
        sort(a, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_image_rv2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_image_rv).getVisibility());
        assertEquals("[icon.png, wx.jpg, shot.png, cam.jpg]", order(a.getSizeFileList()));
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.activity_find_image_rv2)).getAdapter().getItemCount());
        // Option 3 reverses that: smallest first.
        sort(a, 3);
        assertEquals("[cam.jpg, shot.png, wx.jpg, icon.png]", order(a.getSizeFileList()));
        // Option 0 brings back newest day first on the grouped grid.
        sort(a, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_image_rv).getVisibility());
        assertEquals(day(0), ((ImageTitleItem) a.getTestList().get(0)).title);

        // No image has a saved copy, so the yihuifu view is empty; qita then shows all four.
        press(a.findViewById(R.id.activity_find_image_yihuifu));
        assertEquals("[]", shown(a));
        press(a.findViewById(R.id.activity_find_image_qita));
        assertEquals(4, a.getSizeFileList().size());
    }

    @Test
    public void customTimeRangeChecksItsDatesAndIncludesTheEndDay() {
        // Images 0, 5 and 9 days back.
        image("DCIM/Camera/a.jpg", 100, 0);
        image("DCIM/Camera/b.jpg", 100, 5);
        image("DCIM/Camera/c.jpg", 100, 9);
        FindImageActivity a = open("phone");
        a.findViewById(R.id.activity_find_image_time).performClick();
        AlertDialog dlg = a.getTimeDlg();
        View content = dlg.getWindow().getDecorView();
        // Option 4 shows the custom date fields.
        click(row(content, R.id.dialog_time_rv, 4));
        assertEquals(View.VISIBLE, content.findViewById(R.id.dialog_time_zidingyi_layout).getVisibility());
        // Confirming needs both dates, in order. Each failing step is reported by a toast.
        click(content.findViewById(R.id.dialog_time_ok));
        assertEquals("请选择开始时间!", ShadowToast.getTextOfLatestToast());
        // Start on b.jpg's day and end on c.jpg's, four days earlier, so the start is later.
        pickDate(content.findViewById(R.id.dialog_time_starttime), 5);
        click(content.findViewById(R.id.dialog_time_ok));
        assertEquals("请选择结束时间!", ShadowToast.getTextOfLatestToast());
        pickDate(content.findViewById(R.id.dialog_time_endtime), 9);
        click(content.findViewById(R.id.dialog_time_ok));
        assertEquals("开始时间不能大于结束时间!", ShadowToast.getTextOfLatestToast());
        // Start and end on the same day keep b.jpg, so the end day counts whole.
        pickDate(content.findViewById(R.id.dialog_time_endtime), 5);
        click(content.findViewById(R.id.dialog_time_ok));
        assertFalse(dlg.isShowing());
        assertEquals("[b.jpg]", shown(a));

        // reopened on the chosen range, OK again keeps it
        a.findViewById(R.id.activity_find_image_time).performClick();
        click(dlg.getWindow().getDecorView().findViewById(R.id.dialog_time_ok));
        assertEquals("[b.jpg]", shown(a));
        // a custom range left unconfirmed changes nothing
        filter(a, R.id.activity_find_image_time, 0);
        a.findViewById(R.id.activity_find_image_time).performClick();
        click(row(dlg.getWindow().getDecorView(), R.id.dialog_time_rv, 4));
        dlg.dismiss();
        idle();
        // Any filter change refilters. With the custom range never confirmed, all three 100-byte
        // images pass size option 1.
        filter(a, R.id.activity_find_image_size, 1);
        assertEquals("[a.jpg, b.jpg, c.jpg]", shown(a));
    }

    @Test
    public void selectionModeSelectsDaysImagesAllAndCancels() {
        // Rows: today's title, a.jpg, b.jpg, the day-2 title, c.jpg.
        image("DCIM/Camera/a.jpg", 100, 0);
        image("DCIM/Camera/b.jpg", 100, 0);
        image("DCIM/Camera/c.jpg", 100, 2);
        FindImageActivity a = open("phone");
        // Selection mode swaps in the second top bar and the restore button, and shows a select
        // box on each day title.
        click(a.findViewById(R.id.activity_find_image_select_layout));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_image_top_layout2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_image_bottom_huifu).getVisibility());
        View title = holder(a, R.id.activity_find_image_rv, 0).findViewById(R.id.item_find_image_title_select);
        assertEquals(View.VISIBLE, title.getVisibility());
        // Today's title selects its two images.
        click(title);
        assertEquals("已选中2个文件", text(a, R.id.activity_find_image_select_number));
        // c.jpg at position 4 makes three selected, which switches the all-select label.
        click(holder(a, R.id.activity_find_image_rv, 4).findViewById(R.id.iv_select));
        assertEquals("已选中3个文件", text(a, R.id.activity_find_image_select_number));
        assertEquals("全不选", text(a, R.id.activity_find_image_all_select));
        // Unchecking a.jpg at position 1 drops the count to two and switches the label back.
        click(holder(a, R.id.activity_find_image_rv, 1).findViewById(R.id.iv_select));
        assertEquals("已选中2个文件", text(a, R.id.activity_find_image_select_number));
        assertEquals("全选", text(a, R.id.activity_find_image_all_select));
        // All-select picks all three, a second click clears them, and a third selects all again
        // just before cancel.
        click(a.findViewById(R.id.activity_find_image_all_select));
        assertEquals("已选中3个文件", text(a, R.id.activity_find_image_select_number));
        click(a.findViewById(R.id.activity_find_image_all_select));
        assertEquals("已选中0个文件", text(a, R.id.activity_find_image_select_number));
        click(a.findViewById(R.id.activity_find_image_all_select));
        // Cancel leaves selection mode, unchecks every image, including those all-select just
        // picked, and hides the check boxes.
        click(a.findViewById(R.id.activity_find_image_select_cancel));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_find_image_top_layout1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_image_bottom_layout).getVisibility());
        for (Object row : a.getTestList()) {
            if (row instanceof ImageInforItem) assertFalse(((ImageInforItem) row).imageFileBean.isCheck());
        }
        assertFalse(holder(a, R.id.activity_find_image_rv, 1).findViewById(R.id.iv_select).isShown());
    }

    @Test
    public void scrollLabelFollowsTheFirstVisibleDay() {
        // 80 images, 40 today and 40 yesterday. Rows are today's title at 0, its images at 1–40
        // and yesterday's title at 41.
        for (int i = 0; i < 40; i++) image("DCIM/Camera/n" + i + ".jpg", 100, 0);
        for (int i = 0; i < 40; i++) image("DCIM/Camera/o" + i + ".jpg", 100, 1);
        FindImageActivity a = open("phone");
        RecyclerView rv = a.findViewById(R.id.activity_find_image_rv);
        // Puts yesterday's title at the top; laying out 400 px tall then shows which day the label
        // reads.
        a.getManager2().scrollToPositionWithOffset(41, 0);
        layout(rv, 400);
        assertEquals(day(1), text(a, R.id.activity_find_image_tuodong));
        a.getManager2().scrollToPositionWithOffset(0, 0);
        layout(rv, 400);
        assertEquals(day(0), text(a, R.id.activity_find_image_tuodong));
    }

    @Test
    public void restoreNeedsAnAuthorisedMember() {
        // Two images, so selectAllAndRestore's check for two selected holds.
        image("DCIM/Camera/a.jpg", 100, 0);
        image("DCIM/Camera/b.png", 100, 0);
        FindImageActivity a = open("phone");
        File saved = new File(App.APP_SAVE_PATH, "a.jpg");

        // A non-member: the restore stops at the membership toast.
        user("0", "1", "0", true);
        selectAllAndRestore(a);
        assertEquals("请先开通会员!", ShadowToast.getTextOfLatestToast());
        // A member with type "2" and count "1": too few for two files.
        user("1", "2", "1", true);
        restore(a);
        assertEquals("剩余可恢复文件数不足，请充值!", ShadowToast.getTextOfLatestToast());
        // Type "1" with count "0" passes the count check, since the later success uses the same
        // values, but this device is not authorised.
        user("1", "1", "0", false);
        restore(a);
        assertEquals("该设备未授权!", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());

        // nothing selected: nothing copied
        user("1", "1", "0", true);
        // This all-select click leaves nothing selected, so the restore copies nothing.
        click(a.findViewById(R.id.activity_find_image_all_select));
        restore(a);
        assertFalse(saved.exists());

        // Select both and restore: both files are copied, the bottom bar hides and every image is
        // marked restored.
        selectAllAndRestore(a);
        assertEquals("恢复完成!", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.exists());
        assertTrue(new File(App.APP_SAVE_PATH, "b.png").exists());
        assertEquals(View.GONE, a.findViewById(R.id.activity_find_image_bottom_layout).getVisibility());
        for (Object row : a.getTestList()) {
            if (row instanceof ImageInforItem) assertTrue(((ImageInforItem) row).imageFileBean.isHuiFu());
        }
        // yihuifu now shows both images.
        press(a.findViewById(R.id.activity_find_image_yihuifu));
        assertEquals(2, a.getSizeFileList().size());
    }

    @Test
    public void restoreKeepsSameNamedCopiesAndReportsAFailedCopy() {
        // Two a.jpg files in different folders, of 100 and 200 bytes, plus gone.jpg, which is
        // deleted after the scan.
        image("DCIM/Camera/a.jpg", 100, 0);
        image("DCIM/Other/a.jpg", 200, 0);
        File gone = image("DCIM/Camera/gone.jpg", 100, 0);
        FindImageActivity a = open("phone");
        assertTrue(gone.delete());
        user("1", "1", "0", true);
        click(a.findViewById(R.id.activity_find_image_select_layout));
        click(a.findViewById(R.id.activity_find_image_all_select));
        // The missing file makes the restore report failure, yet both a.jpg copies are kept, one
        // as a.jpg and one as a(1).jpg. Their sizes add to 100 + 200 = 300 whichever was copied
        // first.
        restore(a);
        assertEquals("恢复失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(300, new File(App.APP_SAVE_PATH, "a.jpg").length() + new File(App.APP_SAVE_PATH, "a(1).jpg").length());
        // The image that could not be copied is not marked restored.
        assertFalse(((ImageInforItem) row(a.getTestList(), "gone.jpg")).imageFileBean.isHuiFu());
    }

    @Test
    public void groupedHandlerRebuildsItsRowsAndTitlesShowTheirState() {
        // Two images on different days.
        image("DCIM/Camera/a.jpg", 100, 0);
        image("DCIM/Camera/b.jpg", 100, 2);
        FindImageActivity a = open("phone");
        RecyclerView rv = a.findViewById(R.id.activity_find_image_rv);
        // Hides the grouped grid, adds dataList2's contents to dataList and drives a fresh
        // FindImageHandler directly with messages 4 then 3. The rebuilt list holds two rows.
        rv.setVisibility(View.GONE);
        a.getDataList().addAll(a.getDataList2());
        FindImageHandler h = new FindImageHandler(a);
        h.handleMessage(h.obtainMessage(4));
        h.handleMessage(h.obtainMessage(3));
        assertEquals(2, a.getTestList().size());
        // a title row bound for a collapsed day offers to expand it
        List<BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>> adapters =
                Arrays.asList(new ImageListAdapter(h, a.getTestList()), new ImageGroupAdapter(h, a.getTestList()));
        List<String> labels = new ArrayList<>();
        for (BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> ad : adapters) {
            // Builds a title holder in each adapter and binds it to position 0, the first title.
            BaseViewHolder vh = ad.createViewHolder(rv, ImageTitleItem.TYPE_TITLE);
            ad.bindViewHolder(vh, 0);
            labels.add(((TextView) vh.getView(R.id.item_find_image_list_shou)).getText().toString());
        }
        assertEquals("[展开, 展开]", labels.toString());
    }

    @Test
    public void detailsScreenShowsAndRestoresOneImage() {
        // One image a day back, so it sits at position 1 under its title.
        File f = image("DCIM/Camera/pic.png", 3000, 1);
        FindImageActivity a = open("phone");
        // Tapping the cell starts ImageActivity for a result and passes the file's absolute path.
        click(holder(a, R.id.activity_find_image_rv, 1).findViewById(R.id.item_dynamic_layout));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(f.getAbsolutePath(), started.getStringExtra("path"));

        ImageActivity d = Robolectric.buildActivity(ImageActivity.class, started).setup().get();
        // The details screen shows the modified date in the name field and the size in the time
        // field.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(f.lastModified()), text(d, R.id.activity_image_details_name));
        assertEquals(MyUtils.FormetFileSize(3000L), text(d, R.id.activity_image_details_time));
        // Restoring copies the file and sets result 10022.
        click(d.findViewById(R.id.activity_image_details_huifu));
        assertEquals("恢复完成!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(App.APP_SAVE_PATH, "pic.png").exists());
        assertEquals(10022, shadowOf(d).getResultCode());
        click(d.findViewById(R.id.activity_image_details_back));
        assertTrue(d.isFinishing());

        // Passing the result back marks the cell as restored.
        shadowOf(a).receiveResult(started, 10022, shadowOf(d).getResultIntent());
        idle();
        View cell = holder(a, R.id.activity_find_image_rv, 1);
        assertEquals(R.drawable.yihuifu, shadowOf(((ImageView) cell.findViewById(R.id.item_dynamic_yihuifu)).getDrawable()).getCreatedFromResId());

        // a source gone before the tap: failure and no result, from the button and from getInfor
        ImageActivity gone = Robolectric.buildActivity(ImageActivity.class, started).setup().get();
        // Deleted after the screen is built, so the copy fails when the button is tapped.
        assertTrue(f.delete());
        click(gone.findViewById(R.id.activity_image_details_huifu));
        assertEquals("恢复失败!", ShadowToast.getTextOfLatestToast());
        // With an authorised member logged in, getInfor still ends in the failure toast, and
        // result 10022 is not set.
        user("1", "1", "0", true);
        ShadowToast.reset();
        gone.getInfor();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("恢复失败!", ShadowToast.getTextOfLatestToast());
        assertNotEquals(10022, shadowOf(gone).getResultCode());
    }

    @Test
    public void backArrowAsksBeforeLeaving() {
        FindImageActivity a = open("phone");
        // Back opens the exit dialog, and cancel closes it while the screen stays open.
        click(a.findViewById(R.id.activity_find_image_back));
        AlertDialog exit = a.getExitDlg();
        assertTrue(exit.isShowing());
        click(exit.getWindow().getDecorView().findViewById(R.id.dialog_exit_hint_cancel));
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.activity_find_image_back));
        // The second back press shows the same dialog object again, and its OK finishes the
        // screen.
        click(exit.getWindow().getDecorView().findViewById(R.id.dialog_exit_hint_ok));
        assertTrue(a.isFinishing());
    }

    // --- helpers --------------------------------------------------------------------------

    private File image(String rel, long size, int daysAgo) {
        File f = new File(root, rel);
        f.getParentFile().mkdirs();
        // Writes exactly size bytes, creating the file if needed.
        write(f, size);
        // at noon of that day, each later file a minute older
        assertTrue(f.setLastModified(noon.getTimeInMillis() - daysAgo * DAY - 60000L * made++));
        return f;
    }



    /** A user of the server stand-in, made a member (or not) by test code alone, logged in on this device. */
    private void user(String isvip, String vipType, String vipTimes, boolean authorised) {
        StubServer.State s = StubServer.state();
        StubServer.User u = new StubServer.User();
        // The prefix, tag and counter keep ids unique within and across tests.
        u.user_id = "image-" + tag + made++;
        u.nickname = "image";
        u.isvip = isvip;
        u.vip_type = vipType;
        u.vip_times = vipTimes;
        // Expiry one day ahead, in seconds.
        u.vipExptime = System.currentTimeMillis() / 1000 + 86400;
        // This device id is added to macAuth only when authorised is true.
        App.getApp().setImei("image-device-" + tag);
        App.isShouQuan = false;
        if (authorised) u.macAuth.add("image-device-" + tag);
        u.macNum = 1;
        // Both maps are changed under the state's own lock.
        synchronized (s) {
            s.users.put(u.user_id, u);
            s.tokens.put("image-token-" + u.user_id, u.user_id);
        }
        // The token is set last, so later requests act as this user.
        App.getApp().setToken("image-token-" + u.user_id);
    }

    private static void selectAllAndRestore(FindImageActivity a) {
        click(a.findViewById(R.id.activity_find_image_select_layout));
        click(a.findViewById(R.id.activity_find_image_all_select));
        // Fails the test unless exactly two images are selected, so only the two-image restore
        // test uses it.
        assertEquals("已选中2个文件", text(a, R.id.activity_find_image_select_number));
        restore(a);
    }

    private static void restore(FindImageActivity a) {
        // Cleared so the wait below only ends on a toast from this restore.
        ShadowToast.reset();
        click(a.findViewById(R.id.activity_find_image_bottom_huifu));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private FindImageActivity open(String type) {
        // The "type" extra picks the source; the tests use "wx", "QQ", "all" and "phone".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindImageActivity.class).putExtra("type", type);
        FindImageActivity a = Robolectric.buildActivity(FindImageActivity.class, intent).setup().get();
        assertEquals(PERMISSIONS[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(App.MY_PERMISSION_REQUEST_CODE, PERMISSIONS, new int[]{0, 0});
        // isExitData reports that the scan has finished.
        waitUntil(() -> a.isExitData());
        return a;
    }


    private static String names(List<?> rows) {
        List<String> out = new ArrayList<>();
        // Every row given must be an image row; the names come out sorted.
        for (Object r : rows) out.add(((ImageInforItem) r).imageFileBean.getFileName());
        Collections.sort(out);
        return out.toString();
    }

    /**
     * Returns the first image row with that file name; a missing name fails the test with that
     * name.
     */
    private static Object row(List<?> rows, String name) {
        for (Object r : rows) {
            if (r instanceof ImageInforItem && ((ImageInforItem) r).imageFileBean.getFileName().equals(name)) return r;
        }
        throw new AssertionError(name);
    }

    private static String order(List<ImageFileBean> list) {
        List<String> out = new ArrayList<>();
        // File names in list order, for checking sorts.
        for (ImageFileBean b : list) out.add(b.getFileName());
        return out.toString();
    }

    /** Names of the images the filters let through, sorted. */
    private static String shown(FindImageActivity a) {
        List<String> out = new ArrayList<>();
        for (ImageFileBean b : a.getSizeFileList()) out.add(b.getFileName());
        Collections.sort(out);
        return out.toString();
    }




    /** A row of an option list inside a popup or dialog. */
    private static View row(View content, int rvId, int position) {
        // Lays the list out 5000 px tall so every option row gets a holder, since
        // findViewHolderForAdapterPosition gives null for rows that are not laid out.
        RecyclerView rv = content.findViewById(rvId);
        layout(rv, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Options used here: 0 newest day first, 1 oldest day first, 2 and 3 size down and up.
     * Choosing one must close the popup.
     */
    private static void sort(FindImageActivity a, int option) {
        a.findViewById(R.id.activity_find_image_paixu).performClick();
        assertTrue(a.getPaixuPop().isShowing());
        click(row(a.getPaixuPop().getContentView(), R.id.view_origin_rv, option));
        assertFalse(a.getPaixuPop().isShowing());
    }

    private static void filter(FindImageActivity a, int buttonId, int option) {
        a.findViewById(buttonId).performClick();
        // The time button has its own dialog; every other filter button uses the dialog from
        // getOriginDlg.
        AlertDialog dlg = buttonId == R.id.activity_find_image_time ? a.getTimeDlg() : a.getOriginDlg();
        assertTrue(dlg.isShowing());
        int rv = buttonId == R.id.activity_find_image_time ? R.id.dialog_time_rv : R.id.dialog_origin_rv;
        click(row(dlg.getWindow().getDecorView(), rv, option));
        assertFalse(dlg.isShowing());
    }





}
