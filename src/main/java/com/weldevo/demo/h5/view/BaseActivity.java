/*
 * Template-method activity base: onCreate sets the layout from getLayoutId, then calls
 * handleIntent, initViews and initData in that order, and every click delivered to this listener
 * is forwarded to onViewClick.
 */
package com.weldevo.demo.h5.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class BaseActivity extends Activity implements View.OnClickListener {


    protected abstract int getLayoutId();

    protected abstract void handleIntent(Intent intent);

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void onViewClick(View view);


    private void initPreset() {
    }

    /**
     * Returns the activity itself for code that needs a Context.
     */
    public Context getContext(){
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first so that findViewById in initViews finds the views; initData
        // runs after initViews so it can use them.
        setContentView(getLayoutId());
        initPreset();
        handleIntent(getIntent());
        initViews();
        initData();

    }

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

}
