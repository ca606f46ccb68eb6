/*
 * Maps any Throwable to a new default MyBean, so an RxJava onErrorReturn emits a value instead of
 * an error.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.MyBean

import io.reactivex.functions.Function

object ErrorToEmptyBean: Function<Throwable, MyBean> {
    override fun apply(throwable: Throwable) = MyBean()
}
