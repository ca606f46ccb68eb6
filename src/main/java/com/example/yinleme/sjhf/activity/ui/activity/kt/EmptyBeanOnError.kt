/*
 * Error fallback that maps any Throwable to a new, default MyBean.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.MyBean

import io.reactivex.functions.Function

object EmptyBeanOnError : Function<Throwable, MyBean> {
    override fun apply(throwable: Throwable): MyBean = MyBean()

}
