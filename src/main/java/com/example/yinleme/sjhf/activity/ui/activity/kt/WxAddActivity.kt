/*
 * Takes a WXID typed by the user, passes it to WxAddHintActivity as the "id" extra, and shows a
 * bottom-sheet help dialog with two switchable hint panels. The dialog is built once and reused,
 * but each call to showHintDialog reapplies its layout, window styling and radio-group listener.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioGroup

import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils

import kotlinx.android.synthetic.main.activity_wx_add.*

class WxAddActivity : BaseActivity<BasePresent>(){
    // Created on the first showHintDialog call and kept for later calls.
    var hintDialog:AlertDialog? = null

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_add)
        var layoutParams=layout_status_height.layoutParams
        layoutParams.height= MyUtils.getStatusBarHeight(this)

        activity_wx_add_back.setOnClickListener {
            finish()
        }
        activity_wx_add_kefu.setOnClickListener {

        }
        activity_wx_add_guanyu.setOnClickListener {
            showHintDialog()
        }
        activity_wx_add_look_code.setOnClickListener {
            // Any non-empty text, even just spaces, is sent on; empty input only shows a toast
            // asking for the WXID.
            if(activity_wx_add_edit.text.toString().length>0){
                var intent=Intent(this,WxAddHintActivity::class.java)
                intent.putExtra("id",activity_wx_add_edit.text.toString())
                startActivity(intent)
            }else{
                MyToastUtils.showToast("请先输入WXID")
            }
        }
    }

    fun showHintDialog(){
        if(hintDialog==null)
            hintDialog= AlertDialog.Builder(this).create()
        // Shown before the window is customised, because AlertDialog installs its own content when
        // first shown and would replace a layout set earlier.
        hintDialog!!.show()
        hintDialog!!.setCanceledOnTouchOutside(true)
        var window=hintDialog!!.window!!
        window.setContentView(R.layout.dialog_wx_add_hint)
        window.setGravity(Gravity.BOTTOM)
        // Zero decor padding, MATCH_PARENT width and a transparent background together let the
        // sheet span the full screen width at the bottom.
        window.decorView.setPadding(0,0,0,0)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        var layoutParams=window.attributes
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.horizontalMargin=0f
        window.attributes=layoutParams
        window.setBackgroundDrawableResource(R.color.transparency)
        // Clearing these flags lets views in the custom layout take focus and raise the soft
        // keyboard, which AlertDialog blocks by default.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        var dialog_wx_add_hint_radiogroup=window.findViewById<RadioGroup>(R.id.dialog_wx_add_hint_radiogroup)
        var dialog_wx_add_hint_hint1=window.findViewById<LinearLayout>(R.id.dialog_wx_add_hint_hint1)
        var dialog_wx_add_hint_hint2=window.findViewById<LinearLayout>(R.id.dialog_wx_add_hint_hint2)
        // Each button shows one hint panel and hides the other; GONE removes the hidden panel from
        // layout so the sheet's height follows the visible one. Other checked ids change nothing.
        dialog_wx_add_hint_radiogroup.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.dialog_wx_add_hint_btn1->{
                    dialog_wx_add_hint_hint1.visibility= View.VISIBLE
                    dialog_wx_add_hint_hint2.visibility= View.GONE
                }
                R.id.dialog_wx_add_hint_btn2->{
                    dialog_wx_add_hint_hint1.visibility= View.GONE
                    dialog_wx_add_hint_hint2.visibility= View.VISIBLE
                }
            }
        }
    }
}
