/*
 * Gathers Rx subscriptions so they can be ended together: addSubscribe subscribes right away and
 * keeps the Disposable, and unSubscribe disposes every kept one.
 */
package com.example.yinleme.sjhf.base;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

public class BasePresent
{
    //通用操作
    //解除订阅
    private CompositeDisposable mCompositeDisposable;
    //请求之一解除请求
    public void unSubscribe()
    {
        if (mCompositeDisposable != null)
        {
            // clear(), unlike dispose(), leaves the container usable for later adds.
            mCompositeDisposable.clear();
        }
    }
    //添加订阅
    public <T> void addSubscribe(Observable<T> observable)
    {
        if (mCompositeDisposable == null)
        {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(observable.subscribe());
    }


}
