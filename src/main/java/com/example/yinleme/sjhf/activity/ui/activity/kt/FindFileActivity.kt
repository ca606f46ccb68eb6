/*
 * Lists files on external storage that match the rules in App.allRule and lets the user open one
 * in the QbSdk file reader. onCreate sets up the list view and, from Android M on, requests
 * storage permissions. Once read permission is granted, onRequestPermissionsResult shows a dialog
 * and starts a background scan; before M, onCreate does so itself. The scan fills the shared list
 * off the main thread, then posts message 1 to the handler, which attaches the adapter on the UI
 * thread.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.FileBean
import com.example.yinleme.sjhf.manager.ThreadManager
import com.example.yinleme.sjhf.utils.MyUtils
import com.example.yinleme.sjhf.widget.MyRecyclerViewDivider
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback
import kotlinx.android.synthetic.main.activity_find_file.*

import java.io.File
import java.util.HashMap

class FindFileActivity : BaseActivity<BasePresent>() {


    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    /**
     * Both are requested together from M on, and the answer arrives in onRequestPermissionsResult.
     */
    var permissions: Array<String>? = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Written by the background scan and then handed to the adapter when message 1 arrives.
     */
    var list = mutableListOf<FileBean>()

    @SuppressLint("HandlerLeak")
    val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Only message 1, posted when the scan ends, builds the adapter.
            if (msg?.what == 1) {

                activity_find_file_rv.adapter = object :
                    BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.item_find_file_list, list) {
                    override fun convert(helper: BaseViewHolder?, item: FileBean?) {
                        helper?.setText(R.id.item_find_file_list_txt, item?.fileName)
                        // The scan always sets modfiedTime from File.lastModified, so the non-null
                        // assertion holds for beans it created.
                        helper?.setText(R.id.item_find_file_list_time,
                            TimeUtils.millis2String(item?.modfiedTime!!))

                        // Tapping a row opens that item's path in the QbSdk reader with no extra
                        // parameters and an empty callback.
                        helper?.itemView?.setOnClickListener {
                            QbSdk.openFileReader(this@FindFileActivity, item?.path, HashMap<String, String>(),
                                ValueCallback<String> { })
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_file)

        val layoutParams = layout_status_height.layoutParams
        // Makes the placeholder view as tall as the device status bar.
        layoutParams.height = MyUtils.getStatusBarHeight(this)

        activity_find_file_back.setOnClickListener {
            finish()
        }
        // Runtime permission requests only exist from API 23 (M); before it the permissions are
        // granted at install and the scan starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MyUtils.requestPermissions(this, permissions)
        } else {
            showDialog()
            startCheCkFile()
        }

        activity_find_file_rv.layoutManager = LinearLayoutManager(this)
        activity_find_file_rv.addItemDecoration(
            MyRecyclerViewDivider(this,
                LinearLayoutManager.HORIZONTAL,
                ConvertUtils.dp2px(1f),
                ContextCompat.getColor(applicationContext!!, R.color.theme_bg))
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Responds only to the app's own request code, and starts the scan only when read access
        // was granted.
        if (requestCode == App.MY_PERMISSION_REQUEST_CODE) {
            if (packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                showDialog()
                startCheCkFile()
            }
        }
    }

    fun startCheCkFile() {
        // File scanning runs on ThreadManager so disk I/O stays off the UI thread.
        ThreadManager.getInstance().run(Runnable {
            // App.allRule is split on "/" and spread as varargs, so a rule string "a/b" is passed
            // as "a" and "b".
            val mList = MyUtils.getSpecificTypeOfFile(App.getApp(),
                *App.allRule.split("/").toTypedArray())

            for (s in mList) {
                val file = File(s)
                val bean = FileBean()
                bean.path = s
                bean.size = FileUtils.getFileLength(s)
                bean.modfiedTime = file.lastModified()
                bean.fileName = file.name
                list.add(bean)
            }
            // The adapter is not built here because this runs on a worker thread, so the work is
            // sent to the main-thread handler instead.
            val msg = Message()
            msg.what = 1
            handler.sendMessage(msg)
            dismissDialog()
        })

    }

    fun openOtherFile(path: String?) {
        val params = HashMap<String, String>()
        // Unlike the row click, this passes style and local parameters to the reader.
        params["style"] = "1"
        params["local"] = "true"

        // path 为文件所在的本地绝对路径，如：/sdcard/test.doc
        QbSdk.openFileReader(this, path, params, ValueCallback<String?> { s -> })
    }
}
