/*
 * Builds the home screen: a horizontal strip of image categories with a scroll indicator, plus
 * fixed entries for videos, audio, files, feedback, an add screen and a chat link. Each entry only
 * starts another activity. Some pass a "type" string that tells FindImageActivity or
 * FindVideo2Activity which source to show. Category text, icon and code come from three parallel
 * lists read by adapter position, so the lists must keep the same length and order. All wiring
 * happens in onViewCreated, and the fragment must be hosted by MainActivity.
 */
package com.example.yinleme.sjhf.activity.ui.fragment.kt

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.activity.ui.activity.MainActivity
import com.example.yinleme.sjhf.activity.ui.activity.kt.FeebBackActivity
import com.example.yinleme.sjhf.activity.ui.activity.kt.FindAudioActivity
import com.example.yinleme.sjhf.activity.ui.activity.kt.FindFile2Activity
import com.example.yinleme.sjhf.activity.ui.activity.kt.FindImageActivity
import com.example.yinleme.sjhf.activity.ui.activity.kt.FindVideo2Activity
import com.example.yinleme.sjhf.activity.ui.activity.kt.WxAddActivity
import com.example.yinleme.sjhf.base.BaseFragment
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.widget.MyRecyclerViewDivider
import com.yunlei.hindicator.widget.HIndicator

class HomeFragment : BaseFragment() {
    /**
     * Set in onViewCreated by casting the host; a host of any other type throws ClassCastException
     * there.
     */
    var mainActivity: MainActivity? = null
    /**
     * list, listCode and imagelist are parallel, so index i of each describes the same category.
     * The adapter iterates only list, so a shorter listCode or imagelist throws
     * IndexOutOfBoundsException when an item is bound or clicked.
     */
    var list = mutableListOf("手机相册", "微信图片", "QQ图片", "微博图片", "钉钉图片", "其他图片")
    var listCode = mutableListOf("phone", "wx", "QQ", "weibo", "dingding", "qita")
    var imagelist = mutableListOf(R.drawable.xiangce2, R.drawable.weixin1, R.drawable.qq, R.drawable.weibo, R.drawable.dingding, R.drawable.gengduo)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity = activity as MainActivity
        // Horizontal and not reversed, so position 0 sits at the left edge.
        requireView().findViewById<RecyclerView>(R.id.fragment_home_rv).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Spacing is 22dp converted to pixels by ConvertUtils; activity!! relies on the fragment
        // being attached, which holds during onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.fragment_home_rv).addItemDecoration(MyRecyclerViewDivider(activity, LinearLayoutManager.VERTICAL, ConvertUtils.dp2px(22F), ContextCompat.getColor(activity!!.applicationContext, R.color.white)))
        requireView().findViewById<RecyclerView>(R.id.fragment_home_rv).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_fragment, list) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                helper?.setText(R.id.item_home_fragment_text, item)
                val imageView: ImageView? = helper?.getView(R.id.item_home_fragment_image)
                // layoutPosition picks the icon from imagelist: position 1, with text "微信图片", gets
                // weixin1.
                imageView?.setImageDrawable(ActivityCompat.getDrawable(activity!!, imagelist[helper!!.layoutPosition]))
                // The listener reads layoutPosition at click time, not at bind time, so a recycled
                // holder sends the code for the item it currently shows; for example, position 1
                // sends "wx".
                helper?.itemView?.setOnClickListener {
                    val intent = Intent(activity, FindImageActivity::class.java)
                    intent.putExtra("type", listCode[helper!!.layoutPosition])
                    startActivity(intent)
                }
            }

        }
        requireView().findViewById<HIndicator>(R.id.fragment_home_hindicator).bindRecyclerView(requireView().findViewById<RecyclerView>(R.id.fragment_home_rv))
        requireView().findViewById<TextView>(R.id.fragment_home_feeb_back).setOnClickListener {
            val intent = Intent(activity, FeebBackActivity::class.java)
            startActivity(intent)
        }

        // Sends "all" rather than one of the category codes from listCode.
        requireView().findViewById<TextView>(R.id.fragment_home_all_image).setOnClickListener {
            val intent = Intent(activity, FindImageActivity::class.java)
            intent.putExtra("type", "all")
            startActivity(intent)

        }
        // The video entries differ only in the type extra: "all", "duan", "wx", "phone", "QQ" and
        // "qita". Four of these match the image codes used for the same sources.
        requireView().findViewById<TextView>(R.id.fragment_home_all_video).setOnClickListener {
            val intent = Intent(activity, FindVideo2Activity::class.java)
            intent.putExtra("type", "all")
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_home_duan_video).setOnClickListener {
            val intent = Intent(activity, FindVideo2Activity::class.java)
            intent.putExtra("type", "duan")
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_home_wx_video).setOnClickListener {
            val intent = Intent(activity, FindVideo2Activity::class.java)
            intent.putExtra("type", "wx")
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_home_phone_video).setOnClickListener {
            val intent = Intent(activity, FindVideo2Activity::class.java)
            intent.putExtra("type", "phone")
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_home_qq_video).setOnClickListener {
            val intent = Intent(activity, FindVideo2Activity::class.java)
            intent.putExtra("type", "QQ")
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_home_qita_video).setOnClickListener {
            val intent = Intent(activity, FindVideo2Activity::class.java)
            intent.putExtra("type", "qita")
            startActivity(intent)
        }
        // The audio, file and add entries put no extra on the Intent, so their targets receive no
        // type.
        requireView().findViewById<LinearLayout>(R.id.fragment_home_all_audio).setOnClickListener {
            val intent = Intent(activity, FindAudioActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_home_all_file).setOnClickListener {
            val intent = Intent(activity, FindFile2Activity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_home_wx_add).setOnClickListener {
            val intent = Intent(activity, WxAddActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.fragment_home_kefu).setOnClickListener {
            // A fixed contact value that is appended to the mqqwpa chat URI.
            val uin = "123456789"
            val url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin
            // If no installed app handles the mqqwpa scheme, startActivity throws
            // ActivityNotFoundException and the catch shows the not-installed toast; any other
            // exception shows the same toast.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
                MyToastUtils.showToast("您还没有安装QQ!")
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
}
