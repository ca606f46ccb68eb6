/*
 * Shows one scanned image and lets the user save a copy of it. onCreate reads an ImageFileBean
 * from the JSON extra "data", loads its preview, shows its time and size, and sets the action
 * button to "立即恢复". Pressing the button copies the file to a path from imageSavePath, asks the
 * media scanner to index the copy, and sets result 10022 with the source path. Any other label
 * except "分享" opens OpenVipActivity for request 10023, and a RESULT_OK from it restores the
 * button. getInfor fetches the account, checks whether this device is authorised, and if so
 * performs the same copy.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.example.yinleme.sjhf.bean.MyBean
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import com.google.gson.Gson
import com.hjq.shape.view.ShapeTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat

open class ImageDetailsActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    var isShow: Boolean = true

    /**
     * Set once in onCreate from the intent. Later code dereferences it with !!, so it must not be
     * null by then.
     */
    var data: ImageFileBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_image_details)

        // The placeholder view is given the status bar's height before the first layout pass,
        // which pushes the content below the bar.
        var layoutParams = findViewById<View>(R.id.layout_status_height).layoutParams
        layoutParams.height = MyUtils.getStatusBarHeight(this)


        // Gson returns null when the extra is absent. With no "data" extra, the !! on modfiedTime
        // a few lines below throws.
        data = Gson().fromJson(intent.getStringExtra("data"), ImageFileBean::class.java)

        ImageLoadUtils.loadImage(
            data?.path, findViewById<ImageView>(R.id.activity_image_details_image),
            R.drawable.image_default
        )

        @SuppressLint("SimpleDateFormat") val simpleDateFormat1 =
            SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        // The view with the name id shows the modification time, formatted as year/month/day
        // hour:minute.
        findViewById<TextView>(R.id.activity_image_details_name).text = TimeUtils.millis2String(data?.modfiedTime!!, simpleDateFormat1)

        // The view with the time id shows the file size as formatted by MyUtils.FormetFileSize.
        findViewById<TextView>(R.id.activity_image_details_time).text = MyUtils.FormetFileSize(data?.size!!)


        findViewById<ImageView>(R.id.activity_image_details_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.activity_image_details_image).setOnClickListener {

        }

        // The click handler branches on this label, so setting it to "立即恢复" here selects the copy
        // branch.
        findViewById<TextView>(R.id.activity_image_details_huifu).text = "立即恢复"
        findViewById<TextView>(R.id.activity_image_details_huifu).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.activity_image_details_huifu).background = ActivityCompat.getDrawable(
            this,
            R.drawable.btn_117ee5_bg_4
        )

        findViewById<ShapeTextView>(R.id.activity_image_details_hint).visibility = View.INVISIBLE


        findViewById<TextView>(R.id.activity_image_details_huifu).setOnClickListener {
            // "立即恢复" copies the file, and "分享" does nothing. Any other label opens
            // OpenVipActivity.
            if (findViewById<TextView>(R.id.activity_image_details_huifu).text.toString() == "立即恢复") {

                val toPath: String
                // A name without an extension is saved with ".jpg", so "IMG_1" becomes
                // APP_SAVE_PATH + "IMG_1.jpg" (numbered when taken). The path is joined directly,
                // so APP_SAVE_PATH must end with a separator.
                if (data?.fileName!!.contains(".")) {
                    toPath = imageSavePath(data!!.fileName)

                } else {
                    toPath = imageSavePath(data!!.fileName + ".jpg")
                }
                // A failed copy reports failure and no result.
                if (!FileUtils.copyFile(data?.path, toPath)) {
                    MyToastUtils.showToast("恢复失败!")
                    return@setOnClickListener
                }

                // The broadcast asks the media scanner to index the copy so it shows up in the
                // gallery. It uses the destination path, not the source.
                val file = File(toPath)
                this.sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(File(file.path))
                    )
                )


                // setResult does not finish the activity. The caller receives code 10022 and the
                // "path" extra only when this screen closes.
                val intent = Intent()
                intent.putExtra("path", data?.path)
                setResult(10022, intent)

                MyToastUtils.showToast("恢复完成!")


            } else if (findViewById<TextView>(R.id.activity_image_details_huifu).text.toString() != "分享") {

                // Request code 10023 is the one matched in onActivityResult.
                val intent = Intent(this, OpenVipActivity::class.java)
                startActivityForResult(intent, 10023)
            }

        }


    }

    /**
     * Inside this method, data is the result Intent and shadows the field of the same name. This
     * path resets the button to the same state onCreate sets.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10023 && resultCode == Activity.RESULT_OK) {
            findViewById<TextView>(R.id.activity_image_details_huifu).text = "立即恢复"
            findViewById<TextView>(R.id.activity_image_details_huifu).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.activity_image_details_huifu).background = ActivityCompat.getDrawable(
                this,
                R.drawable.btn_117ee5_bg_4
            )

            findViewById<ShapeTextView>(R.id.activity_image_details_hint).visibility = View.INVISIBLE

            // The bind dialog appears only when both the mobile number is empty and wechat is 0.
            if (App.mobile.length == 0 && App.wechat == 0) {
                showBindDialog("1")
            }
        }
    }

    /**
     * The account is fetched with mApp.token on the io scheduler, and both callbacks run on the
     * main thread and call dismissDialog first.
     */
    fun getInfor() {

        // A request failure reaches doOnError; onErrorReturn, placed after it, keeps the error
        // from subscribe().
        ApiManage.getApi().getMy(mApp.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                object : Consumer<MyBean> {
                    override fun accept(myBean: MyBean?) {
                        dismissDialog()
                        if (myBean != null) {
                            if (myBean.getCode() == 1) {
                                if (myBean.getData() != null) {


                                    // The device is authorised when the lowercased mApp.imei
                                    // equals an entry's mac_id. Because only the imei is
                                    // lowercased, mac_id must already be lowercase to match.
                                    if (myBean.getData().mac_auth_list != null &&
                                        myBean.getData().mac_auth_list.size > 0
                                    ) {
                                        // When the list is longer than mac_num, only its first
                                        // mac_num entries are checked. For example, with 5 entries
                                        // and mac_num 3, only indices 0 to 2 are checked.
                                        // Otherwise every entry is checked.
                                        if (myBean.getData().mac_auth_list
                                                .size > myBean.getData().mac_num
                                        ) {
                                            for (i in 0 until myBean.getData().mac_num) {


                                                if (mApp
                                                        .imei
                                                        .toLowerCase() == myBean.getData().mac_auth_list[i].mac_id
                                                ) {
                                                    App.isShouQuan = true
                                                    break
                                                }
                                            }
                                        } else {
                                            for (i in myBean.getData().mac_auth_list.indices) {


                                                if (mApp
                                                        .imei
                                                        .toLowerCase() == myBean.getData().mac_auth_list[i].mac_id
                                                ) {
                                                    App.isShouQuan = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    // App.isShouQuan is only ever set to true here, so a device
                                    // authorised earlier in the app stays authorised even if this
                                    // response would not match.
                                    if (App.isShouQuan) {
                                        val toPath: String
                                        if (data?.fileName!!.contains(".")) {
                                            toPath = imageSavePath(data!!.fileName)
                                        } else {
                                            toPath = imageSavePath(data!!.fileName + ".jpg")
                                        }

                                        if (!FileUtils.copyFile(data!!.path, toPath)) {
                                            MyToastUtils.showToast("恢复失败!")
                                            // This return leaves only accept(), so no broadcast is
                                            // sent and no result is set.
                                            return
                                        }

                                        val file = File(toPath)
                                        this@ImageDetailsActivity.sendBroadcast(
                                            Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(File(file.path))
                                            )
                                        )
                                        val intent = Intent()
                                        intent.putExtra("path", data!!.path)
                                        setResult(10022, intent)
                                        MyToastUtils.showToast("恢复完成!")
                                    } else {
                                        MyToastUtils.showToast("该设备未授权!")
                                    }
                                } else {
                                    // Missing data and a code other than 1 get the same "not
                                    // authorised" message as a failed match. Only a null bean
                                    // reports a service error.
                                    MyToastUtils.showToast("该设备未授权!")
                                }
                            } else {
                                MyToastUtils.showToast("该设备未授权!")
                            }
                        } else {
                            MyToastUtils.showToast("服务异常!")
                        }
                    }
                })
            .doOnError(object : Consumer<Throwable> {
                override fun accept(throwable: Throwable?) {
                    dismissDialog()
                    // Network and parse failures end up here with the generic service error toast.
                    MyToastUtils.showToast("服务异常!")
                }
            })
            .onErrorReturn { throwable -> MyBean() }
            .subscribe()


    }


}
