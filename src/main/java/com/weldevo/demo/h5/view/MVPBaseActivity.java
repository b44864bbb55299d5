/*
 * Activity base that builds its presenter through createPresenter before BaseActivity's onCreate
 * runs, so the template hooks can already use it.
 */
package com.weldevo.demo.h5.view;

import android.os.Bundle;

import browser.bridge.ContextProvider;
import browser.bridge.BasePresenter;

/**
 * 统一创建 Presenter 的 Activity 基类
 */

public abstract class MVPBaseActivity<T extends BasePresenter> extends BaseActivity implements ContextProvider {


   public T presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A presenter is created only when none is set yet.
        if (presenter == null)
            presenter = createPresenter();

        // Must follow presenter creation, because the superclass onCreate calls initData, and
        // H5Activity's initData uses the presenter.
        super.onCreate(savedInstanceState);
    }

    protected abstract T createPresenter();


}
