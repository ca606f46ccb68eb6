/*
 * Shows one recoverable file passed in as a JSON extra: its name, modified time, size and type
 * icon, plus an in-page preview for types that FilesImageManager accepts. onCreate parses the
 * FileBean into data, fills two header rows (the plain header and the title bar shown over the
 * preview), and attaches a TbsReaderView when the type can be previewed. The restore button copies
 * the source file into App.APP_SAVE_PATH, asks the media scanner to index the copy, and, when the
 * copy succeeded, sets result 10022 carrying the original path. getInfor performs the same copy
 * only after the server's device list authorizes this device. onActivityResult restyles the
 * button when OpenVipActivity returns with request code 10026.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.FileBean
import com.example.yinleme.sjhf.bean.MyBean
import com.example.yinleme.sjhf.manager.FilesImageManager
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson
import com.hjq.shape.view.ShapeTextView
import com.tencent.smtt.sdk.TbsReaderView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat

/**
 * Screen for one file; every value shown or copied comes from the data field, so onCreate must
 * parse it before any listener or getInfor can run.
 */
class FileDetailsActivity : BaseActivity<BasePresent>() {
    /**
     * Filled once from the "data" extra in onCreate; the click handler and getInfor both read it
     * with !!, so a missing extra fails there.
     */
    var data: FileBean? = null
    /**
     * Only created for previewable types and stays null otherwise, which is why onDestroy and
     * displayFile reach it through safe calls.
     */
    var tbsReaderView: TbsReaderView? = null
    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_details)
        activity_file_details_back = findViewById(R.id.activity_file_details_back)
        layout_status_height = findViewById(R.id.layout_status_height)
        activity_file_details_yulan = findViewById(R.id.activity_file_details_yulan)
        activity_file_details_noyulan = findViewById(R.id.activity_file_details_noyulan)
        activity_file_details_huifu = findViewById(R.id.activity_file_details_huifu)
        activity_file_details_hint = findViewById(R.id.activity_file_details_hint)
        activity_file_details_yulantitle = findViewById(R.id.activity_file_details_yulantitle)
        activity_file_details_time2 = findViewById(R.id.activity_file_details_time2)
        activity_file_details_name2 = findViewById(R.id.activity_file_details_name2)
        activity_file_details_image2 = findViewById(R.id.activity_file_details_image2)
        activity_file_details_name = findViewById(R.id.activity_file_details_name)
        activity_file_details_time = findViewById(R.id.activity_file_details_time)
        activity_file_details_image = findViewById(R.id.activity_file_details_image)
        activity_file_details_back.setOnClickListener { finish() }
        // Sizes the spacer view to the status bar height so the custom header sits below the
        // system bar.
        val layoutParams_gongju_bar = layout_status_height.layoutParams
        layoutParams_gongju_bar.height = MyUtils.getStatusBarHeight(this)
        // The caller must pass the FileBean serialized as JSON; modfiedTime and size are then
        // force-unwrapped below and throw if absent.
        data = Gson().fromJson(intent.getStringExtra("data"), FileBean::class.java)
        var filesImageManager = FilesImageManager.getInstance()
        // Previewable types swap the no-preview layout for the preview container and its title
        // bar; other types keep the layout defaults.
        if (filesImageManager.isYulanType(MyUtils.getFileType(data?.path))) {
            activity_file_details_yulan.visibility = View.VISIBLE
            activity_file_details_noyulan.visibility = View.GONE
            activity_file_details_yulantitle.visibility = View.VISIBLE
        }
        // Year, month and day use Chinese unit characters, and the time is on a 24-hour clock;
        // TimeUtils applies this pattern to the millisecond timestamp.
        var format = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        var timeText = TimeUtils.millis2String(data?.modfiedTime!!, format)
        // Long names are shortened to: start of the name + "..." + last two characters + extension
        if (data?.fileName?.length!! > 16) {
            // baseName is the name without its last extension (the whole name when it has no dot), and
            // endName is the type MyUtils derives from the full name.
            var name = data?.fileName
            var baseName = name?.substringBeforeLast(".")
            var endName = MyUtils.getFileType(name)
            // The prefix length leaves room for the dot, the type and the two tail characters,
            // e.g. a 22-character "abcdefghijklmnopqr.txt" whose type is "txt" keeps 16-3-1-2 = 10
            // characters, giving "abcdefghij...qr.txt".
            activity_file_details_name.setText(
                baseName?.substring(
                    0,
                    16 - endName.length - 1 - 2
                ) + "..." + baseName?.substring(baseName.length - 2, baseName.length)
                        + "." + endName
            )

            // Same shortened text for the title bar over the preview, so both headers always
            // match.
            activity_file_details_name2.setText(
                baseName?.substring(
                    0,
                    16 - endName.length - 1 - 2
                ) + "..." + baseName?.substring(baseName.length - 2, baseName.length)
                        + "." + endName
            )
        } else {
            activity_file_details_name.setText(data?.fileName)

            activity_file_details_name2.setText(data?.fileName)
        }
        // Same type icon in both headers; the last argument picks the FilesImageManager variant, 2
        // here and 1 in the preview title bar.
        activity_file_details_image.setImageDrawable(
            filesImageManager.getFileImage(
                this,
                MyUtils.getFileType(data?.path), 2
            )
        )
        activity_file_details_image2.setImageDrawable(
            filesImageManager.getFileImage(
                this,
                MyUtils.getFileType(data?.path), 1
            )
        )
        // Time and formatted size are joined by three spaces and shown identically in both
        // headers.
        var formetFileSize = MyUtils.FormetFileSize(data?.size!!)
        activity_file_details_time.setText(timeText + "   " + formetFileSize)
        activity_file_details_time2.setText(timeText + "   " + formetFileSize)

        // The button always starts in the restore state with white text on the blue drawable, and
        // the membership hint is hidden, so the first click takes the restore branch.
        activity_file_details_huifu.setText("立即恢复")
        activity_file_details_huifu.setTextColor(Color.parseColor("#FFFFFF"))
        activity_file_details_huifu.setBackground(ActivityCompat.getDrawable(this, R.drawable.btn_117ee5_bg_4))
        activity_file_details_hint.setVisibility(View.INVISIBLE)
        activity_file_details_huifu.setOnClickListener(View.OnClickListener {
            // The action is chosen by the button's current label: the restore label copies the
            // file, any label except the share label opens OpenVipActivity, and the share label
            // does nothing.
            if (activity_file_details_huifu.getText()
                    .toString() == "立即恢复"
            ) {
                // Names with a dot are copied under their own name; names without one get ".zip"
                // appended so the copy has an extension.
                var copied: Boolean
                if (data!!.fileName.contains(".")) {
                    copied = FileUtils.copyFile(data!!.path, App.APP_SAVE_PATH + data!!.fileName)
                    var file = File(App.APP_SAVE_PATH + data!!.fileName)
                    // The scanner broadcast makes the new copy visible to other apps that read the
                    // media store.
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(File(file.path))
                        )
                    )
                } else {
                    copied = FileUtils.copyFile(data!!.path, App.APP_SAVE_PATH + data!!.fileName + ".zip")
                    var file = File(App.APP_SAVE_PATH + data!!.fileName + ".zip")
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(File(file.path))
                        )
                    )
                }
                // The activity is not finished here, so the caller receives result 10022 with the
                // original path only when the user leaves this screen; a failed copy sets no result.
                if (copied) {
                    val intent = Intent()
                    intent.putExtra("path", data!!.path)
                    setResult(10022, intent)


                    MyToastUtils.showToast("恢复完成!")
                } else {
                    MyToastUtils.showToast("恢复失败!")
                }
            } else if (activity_file_details_huifu.getText()
                    .toString() != "分享"
            )  {
                // Request code 10026 is the one onActivityResult matches to restyle the button
                // after a successful return.
                var toOpenVipActivity = Intent(this, OpenVipActivity::class.java)
                startActivityForResult(toOpenVipActivity, 10026)
            }
        })

        // Repeats the type check so the reader is attached only when the preview container was
        // made visible above.
        if (filesImageManager.isYulanType(MyUtils.getFileType(data?.path))) {
            tbsReaderView = TbsReaderView(this, object : TbsReaderView.ReaderCallback {
                override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {

                }
            })
            // Index 0 puts the reader beneath any other children of the preview container.
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            activity_file_details_yulan.addView(tbsReaderView, 0, params)
            displayFile(data!!.path, data!!.fileName)
        }
    }

    /**
     * Opens the file in the TBS reader, which is given the file path and a scratch folder under
     * external storage.
     */
    private fun displayFile(filePath: String, fileName: String) {
        val bsReaderTemp = Environment.getExternalStorageDirectory().path + "/TbsReaderTemp"
        val bsReaderTempFile = File(bsReaderTemp)
        // A failed mkdir is only logged; the file is still handed to the reader with that temp
        // path.
        if (!bsReaderTempFile.exists()) {
            val mkdir = bsReaderTempFile.mkdir()
            if (!mkdir) {
                MyLogUtils.testLog("创建/TbsReaderTemp失败！！！！！")
            }
        }
        val bundle = Bundle()
        bundle.putString("filePath", filePath)
        bundle.putString("tempPath", bsReaderTemp)
        // The type comes from the file name; openFile is called only when preOpen returns true,
        // otherwise the preview area stays empty.
        val result: Boolean = tbsReaderView?.preOpen(MyUtils.getFileType(fileName), false)!!
        if (result) {
            tbsReaderView?.openFile(bundle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the reader when the screen is destroyed; nothing happens when no preview was
        // created.
        tbsReaderView?.onStop()
        tbsReaderView?.destroyDrawingCache()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from OpenVipActivity resets the button; a cancelled return
        // leaves it unchanged.
        if (requestCode == 10026 && resultCode == RESULT_OK) {
            activity_file_details_huifu.setText("立即恢复")
            activity_file_details_huifu.setTextColor(Color.parseColor("#FFFFFF"))
            activity_file_details_huifu.setBackground(
                ActivityCompat.getDrawable(
                    this,
                    R.drawable.btn_117ee5_bg_4
                )
            )
            activity_file_details_hint.setVisibility(View.INVISIBLE)
            // The bind dialog appears only when both App.mobile is empty and App.wechat is 0.
            if (App.mobile.isEmpty() && App.wechat == 0) {
                showBindDialog("1")
            }
        }
    }

    /**
     * All views below are bound in onCreate before any listener is set; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity_file_details_back: ImageView //返回
    private lateinit var layout_status_height: View //标题栏占位View
    private lateinit var activity_file_details_name: TextView //文件名
    private lateinit var activity_file_details_time: TextView //文件大小和时间
    private lateinit var activity_file_details_image: ImageView //根据文件类型显示不同的视图额
    private lateinit var activity_file_details_huifu: TextView //恢复
    private lateinit var activity_file_details_hint: ShapeTextView //升级会员提示
    private lateinit var activity_file_details_yulan: LinearLayout //预览视图
    private lateinit var activity_file_details_noyulan: LinearLayout //不能预览视图
    private lateinit var activity_file_details_yulantitle: LinearLayout //预览标题栏
    private lateinit var activity_file_details_time2: TextView //预览视图标题栏 文件大小和时间
    private lateinit var activity_file_details_name2: TextView //预览视图标题中的 文件名
    private lateinit var activity_file_details_image2: ImageView //预览视图标题中的 文件图标

    /**
     * Fetches the account for mApp.token on the IO scheduler, handles it on the main thread, and
     * restores the file only if this device is authorized; it also dismisses the dialog that
     * BaseActivity manages.
     */
    fun getInfor() {
        // A failed request skips doOnNext and reaches doOnError; onErrorReturn, placed last, only
        // keeps the error from subscribe().
        ApiManage.getApi().getMy(mApp.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { myBean: MyBean? ->
                dismissDialog()
                if (myBean != null) {
                    if (myBean!!.code == 1) {
                        if (myBean!!.data != null) {

                            // Only the first min(list size, mac_num) entries count: with 5 entries
                            // and mac_num 3, indices 0 to 2 are compared; with mac_num 0 nothing
                            // is compared.
                            if (myBean!!.data.mac_auth_list != null && myBean!!.data.mac_auth_list.size > 0) {
                                if (myBean!!.data.mac_auth_list.size > myBean!!.data.mac_num) {
                                    for (j in 0..(myBean!!.data.mac_num - 1)) {
                                        // The IMEI is lowercased before comparing, so a match
                                        // needs a mac_id stored in lowercase.
                                        if (mApp.imei.toLowerCase() == myBean.data.mac_auth_list.get(j).mac_id) {
                                            // The flag is only ever set to true here, never
                                            // cleared, so an earlier authorization persists across
                                            // calls.
                                            App.isShouQuan = true
                                            break
                                        }
                                    }
                                } else {
                                    for (j in 0..(myBean!!.data.mac_auth_list.size - 1)) {
                                        if (mApp.imei.toLowerCase() == myBean.data.mac_auth_list.get(j).mac_id) {
                                            App.isShouQuan = true
                                            break
                                        }
                                    }
                                }
                            }


                            if (!App.isShouQuan) {
                                MyToastUtils.showToast("该设备未授权!")
                            } else {
                                // Same copy, scan and result steps as the restore button's click
                                // handler, including the ".zip" suffix for names without a dot.
                                var copied: Boolean
                                if (data!!.fileName.contains(".")) {
                                    copied = FileUtils.copyFile(data!!.path, App.APP_SAVE_PATH + data!!.fileName)
                                    var file = File(App.APP_SAVE_PATH + data!!.fileName)
                                    sendBroadcast(
                                        Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(File(file.path))
                                        )
                                    )
                                } else {
                                    copied = FileUtils.copyFile(data!!.path, App.APP_SAVE_PATH + data!!.fileName + ".zip")
                                    var file = File(App.APP_SAVE_PATH + data!!.fileName + ".zip")
                                    sendBroadcast(
                                        Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(File(file.path))
                                        )
                                    )
                                }
                                if (copied) {
                                    val intent = Intent()
                                    intent.putExtra("path", data!!.path)
                                    setResult(10022, intent)


                                    MyToastUtils.showToast("恢复完成!")
                                } else {
                                    MyToastUtils.showToast("恢复失败!")
                                }
                            }
                        } else {
                            // A response without data, or with a code other than 1, is reported as
                            // an unauthorized device rather than a service error.
                            MyToastUtils.showToast("该设备未授权!")
                        }
                    } else {
                        MyToastUtils.showToast("该设备未授权!")
                    }
                } else {
                    MyToastUtils.showToast("服务异常!")
                }
            }
            .doOnError { throwable: Throwable? ->
                dismissDialog()
                // Both a failed request and an exception thrown inside the doOnNext handler reach
                // this step.
                MyToastUtils.showToast("服务异常!")
            }
            .onErrorReturn { throwable: Throwable -> MyBean() }
            .subscribe()
    }
}
