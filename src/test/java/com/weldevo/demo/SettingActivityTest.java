/*
 * Checks SettingActivity's navigation. The activity is started with one camera's id, name and
 * password in the intent, while VersionChecker holds another camera's values. Each settings row
 * must start its screen with exactly the right extras from one source or the other, with the
 * screen resolvable through the package manager, and with or without a transition animation.
 * Screens that extend CameraFunctionActivity are also built, to check that they show the camera
 * id. Finally, the back button must finish the activity with the reverse animation.
 */
package com.weldevo.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldevo.demo.h5.view.H5Activity;
import com.weldevo.demo.utils.VersionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachRowOpensItsScreenAndBackFinishes() {
        // The VersionChecker values differ from the intent's, so each expected extras string shows
        // which source a screen was given.
        VersionChecker.cameraId = "VSTA000001ABCDE";
        VersionChecker.cameraName = "Door";
        VersionChecker.cameraPwd = "888888";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("cameraid", "VSTB000002FGHIJ").putExtra("camera_name", "Hall").putExtra("camera_pwd", "123456");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The extras expected for screens fed from VersionChecker, in the sorted key=value form
        // built below.
        String checker = "camera_name=Door,camera_pwd=888888,cameraid=VSTA000001ABCDE";
        // row, screen, extras, animated (the rows without one first: the shadow keeps the last)
        Object[][] rows = {
                {R.id.rl_table_setting_sensor, SensorListActivty.class, "camera_name=Hall,camera_pwd=123456,cameraid=VSTB000002FGHIJ", false},
                {R.id.rl_table_setting_move_notification, MoveNotificationActivity.class, "camera_pwd=123456,cameraid=VSTB000002FGHIJ", false},
                {R.id.rl_table_setting_h5, H5Activity.class, "camera_pwd=123456,cameraid=VSTB000002FGHIJ", false},
                {R.id.rl_table_setting_flow_info, FlowInfoActivity.class, "camera_pwd=123456,cameraid=VSTB000002FGHIJ", false},
                {R.id.rl_table_setting_wifi, SettingWifiActivity.class, checker, true},
                {R.id.rl_table_setting_user, SettingUserActivity.class, checker, true},
                {R.id.rl_table_setting_alarm, SettingAlarmActivity.class, checker, true},
                {R.id.rl_table_setting_date, SettingDateActivity.class, checker, true},
                {R.id.rl_table_setting_sdcard, SettingSDCardActivity.class, checker, true},
                {R.id.rl_table_setting_firmware, FirmwareUpdateActiviy.class, "camera_name=Hall,cameraid=VSTB000002FGHIJ", true},
                {R.id.rl_table_setting_playback, PlayBackTFActivity.class, "camera_name=Hall,camera_pwd=123456,camera_user=admin,cameraid=VSTB000002FGHIJ", true},
        };
        for (Object[] row : rows) {
            activity.findViewById((int) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each row sees only the
            // start that its own click caused.
            Intent started = shadow.getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            // A TreeSet sorts the pairs as text, so the joined string does not depend on the
            // Bundle's key order.
            TreeSet<String> extras = new TreeSet<>();
            for (String key : started.getExtras().keySet()) {
                extras.add(key + "=" + started.getStringExtra(key));
            }
            assertEquals(row[2], String.join(",", extras));
            // Fails if no activity in the package answers the started intent.
            assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
            boolean animated = (boolean) row[3];
            // Non-animated rows expect -1, the value the shadow reports before any
            // overridePendingTransition call.
            assertEquals(animated ? R.anim.zm_activity_in : -1, shadow.getPendingTransitionEnterAnimationResourceId());
            assertEquals(animated ? R.anim.zm_push_activity_out : -1, shadow.getPendingTransitionExitAnimationResourceId());
            // Only screens that subclass CameraFunctionActivity are built here, from the very
            // intent the row produced.
            if (CameraFunctionActivity.class.isAssignableFrom((Class<?>) row[1])) {
                Activity screen = Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(Activity.class), started).setup().get();
                ViewGroup content = screen.findViewById(android.R.id.content);
                // The first child of the content frame must be a TextView whose text contains the
                // camera id passed in.
                assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains(started.getStringExtra("cameraid")));
            }
        }

        // Back finishes the activity and sets the push-in and plain-out pair, the reverse of the
        // pair the forward rows use.
        activity.findViewById(R.id.btn_backward).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.zm_push_activity_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.zm_activity_out, shadow.getPendingTransitionExitAnimationResourceId());
    }
}
