/*
 * Base screen for the camera function activities: each one inherits this onCreate and shows the
 * same text under its own class name.
 */
package com.weldevo.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A camera function screen whose work needs the camera SDK: it opens and shows which camera (the
 * cameraid and camera_name extras) it was opened for.
 */
public class CameraFunctionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // getSimpleName gives the subclass name, such as SettingWifiActivity; a missing extra
        // reaches getString as null.
        text.setText(getString(R.string.camera_function_text, getClass().getSimpleName(),
                getIntent().getStringExtra("camera_name"), getIntent().getStringExtra("cameraid")));
        setContentView(text);
    }
}
