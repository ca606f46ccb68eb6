/*
 * Activity built on BaseActivity with MainPresent as its presenter type, and also its own
 * bottom-navigation listener and MainView. onCreate only runs the superclass setup,
 * createPresenter returns null, and both view callbacks ignore the BaseSocketBean they receive.
 */
package com.example.yinleme.sjhf.activity.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.example.yinleme.sjhf.activity.present.MainPresent;
import com.example.yinleme.sjhf.activity.view.MainView;
import com.example.yinleme.sjhf.base.BaseActivity;
import com.example.yinleme.sjhf.bean.BaseSocketBean;

public class TestDemoActivity extends BaseActivity<MainPresent> implements BottomNavigationView.OnNavigationItemSelectedListener, MainView
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false tells BottomNavigationView not to show the tapped item as selected.
        return false;
    }

    @Override
    protected MainPresent createPresenter()
    {
        return null;
    }

    @Override
    public void bindDevice(BaseSocketBean baseSocketBean)
    {

    }

    @Override
    public void checkIsVerify(BaseSocketBean baseSocketBean) {

    }
}
