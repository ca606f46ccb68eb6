/*
 * An RxJava Function that ignores the Throwable it receives and returns a new MyBean from its
 * no-argument constructor.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.MyBean

import io.reactivex.functions.Function

object ThrowableToMyBean : Function<Throwable, MyBean> {
    override fun apply(throwable:Throwable): MyBean {
        return MyBean()
    }

}
