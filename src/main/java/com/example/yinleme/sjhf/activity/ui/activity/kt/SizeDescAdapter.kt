/*
 * Wraps a list of FileBean items in a BaseQuickAdapter that inflates the layout resource res for
 * each row.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.FileBean

class SizeDescAdapter(activity: PaiXuDismissListener?, res:Int, data:MutableList<FileBean>?):BaseQuickAdapter<FileBean, BaseViewHolder>(res,data) {
    override fun convert(helper: BaseViewHolder, item: FileBean) {
    }
}
