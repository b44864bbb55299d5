/*
 * Launched through start(), which packs id, password and role into the intent; onCreate copies id
 * and password into VersionChecker's static fields and shows one line of text built from the id.
 */
package com.weldevo.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.weldevo.demo.utils.VersionChecker;

/**
 * Stand-in for the camera's live-video screen: the camera's P2P video SDK (vstc2) can't be had
 * here, so this screen only names the camera it was opened for and says that video is not
 * available. It records the camera in VersionChecker, which the camera settings screens read.
 */
public class StartActivity extends Activity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_ROLE = "role";

    /**
     * role travels as an int extra, but onCreate reads only id and password.
     */
    public static void start(Activity activity, String id, String password, int role) {
        Intent intent = new Intent(activity, StartActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_ROLE, role);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra(EXTRA_ID);
        // These are static fields: each opening replaces the previous camera, so later screens
        // read whichever camera was opened last.
        VersionChecker.cameraId = id;
        VersionChecker.cameraPwd = getIntent().getStringExtra(EXTRA_PASSWORD);
        // No name is passed in, so the id doubles as the name.
        VersionChecker.cameraName = id;
        TextView text = new TextView(this);
        text.setText(getString(R.string.video_not_available, id));
        setContentView(text);
    }
}
