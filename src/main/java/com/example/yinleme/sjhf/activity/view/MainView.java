/*
 * Two view callbacks, each handed a BaseSocketBean; TestDemoActivity implements both.
 */
package com.example.yinleme.sjhf.activity.view;

import com.example.yinleme.sjhf.bean.BaseSocketBean;

public interface MainView
{
    void checkIsVerify(BaseSocketBean baseSocketBean);
    void bindDevice(BaseSocketBean baseSocketBean);
}
