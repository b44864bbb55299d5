/*
 * A settings menu for one camera. onCreate makes the window full screen with no title bar, loads
 * the layout, reads the camera's id, name and password from the launching intent, and then points
 * every menu row and the back button at one click handler. onClick switches on the clicked view's
 * id and opens the matching settings screen, passing camera details as extras. The wifi, user,
 * alarm, date and SD card branches take those details from static fields on VersionChecker. The
 * other branches use the values read from the intent, so the two sources must name the same camera
 * for all screens to act on it.
 */
package com.weldevo.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.weldevo.demo.h5.view.H5Activity;
import com.weldevo.demo.utils.VersionChecker;

public class SettingActivity extends Activity implements View.OnClickListener {

	private RelativeLayout wifiLayout;

	private RelativeLayout userLayout;

	private RelativeLayout sdCardLayout;

	private RelativeLayout playbackLayout;

	private RelativeLayout dateLayout;

	private RelativeLayout alarmLayout;

	private RelativeLayout firmwareLayout;
	private RelativeLayout sensorLayout;
	private RelativeLayout moveNotificationLayout;

	/**
	 * Set by readIntent from the launching intent's extras. The three camera fields are null when
	 * the matching extra is absent.
	 */
	private String cameraName;

	private String cameraId;

	private String cameraPwd;

	private Button backButton;
	private RelativeLayout flowInfoLayout;// 流量信息
	private RelativeLayout h5Layout;

	/**
	 * Uses the same extra keys that onClick uses when forwarding, so a child screen can read its
	 * extras the same way.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		cameraId = intent.getStringExtra("cameraid");
		cameraName = intent.getStringExtra("camera_name");
		cameraPwd = intent.getStringExtra("camera_pwd");
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout. A missing
	 * id would give null here and fail at the listener calls below. All twelve views share this
	 * activity as their listener, and onClick tells them apart by view id.
	 */
	private void initViews() {
		wifiLayout = (RelativeLayout) findViewById(R.id.rl_table_setting_wifi);
		userLayout = (RelativeLayout) findViewById(R.id.rl_table_setting_user);
		alarmLayout = (RelativeLayout) findViewById(R.id.rl_table_setting_alarm);
		dateLayout = (RelativeLayout) findViewById(R.id.rl_table_setting_date);
		sdCardLayout = (RelativeLayout) findViewById(R.id.rl_table_setting_sdcard);
		playbackLayout = (RelativeLayout) findViewById(R.id.rl_table_setting_playback);
		firmwareLayout = (RelativeLayout) findViewById(R.id.rl_table_setting_firmware);
		backButton = (Button) findViewById(R.id.btn_backward);
		sensorLayout = (RelativeLayout) findViewById(R.id.rl_table_setting_sensor);
		moveNotificationLayout = (RelativeLayout) findViewById(R.id.rl_table_setting_move_notification);
		h5Layout = (RelativeLayout) findViewById(R.id.rl_table_setting_h5);
		flowInfoLayout = (RelativeLayout) findViewById(R.id.rl_table_setting_flow_info);

		wifiLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		alarmLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		sdCardLayout.setOnClickListener(this);
		playbackLayout.setOnClickListener(this);
		firmwareLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sensorLayout.setOnClickListener(this);
		h5Layout.setOnClickListener(this);
		flowInfoLayout.setOnClickListener(this);
		moveNotificationLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_table_setting_wifi:
			// These camera details come from static fields on VersionChecker, not from this
			// screen's intent. The user, alarm, date and SD card rows below do the same.
			Intent intent = new Intent(this, SettingWifiActivity.class);
			intent.putExtra("cameraid", VersionChecker.cameraId);
			intent.putExtra("camera_name", VersionChecker.cameraName);
			intent.putExtra("camera_pwd", VersionChecker.cameraPwd);
			startActivity(intent);
			this.overridePendingTransition(R.anim.zm_activity_in, R.anim.zm_push_activity_out);
			break;
		case R.id.rl_table_setting_user:
			intent = new Intent(this, SettingUserActivity.class);
			intent.putExtra("cameraid", VersionChecker.cameraId);
			intent.putExtra("camera_name", VersionChecker.cameraName);
			intent.putExtra("camera_pwd", VersionChecker.cameraPwd);
			startActivity(intent);
			this.overridePendingTransition(R.anim.zm_activity_in, R.anim.zm_push_activity_out);
			break;
		case R.id.rl_table_setting_alarm:
			intent = new Intent(this, SettingAlarmActivity.class);
			intent.putExtra("cameraid", VersionChecker.cameraId);
			intent.putExtra("camera_name", VersionChecker.cameraName);
			intent.putExtra("camera_pwd", VersionChecker.cameraPwd);
			startActivity(intent);
			this.overridePendingTransition(R.anim.zm_activity_in, R.anim.zm_push_activity_out);
			break;

		case R.id.rl_table_setting_date:
			intent = new Intent(this, SettingDateActivity.class);
			intent.putExtra("cameraid", VersionChecker.cameraId);
			intent.putExtra("camera_name", VersionChecker.cameraName);
			intent.putExtra("camera_pwd", VersionChecker.cameraPwd);
			startActivity(intent);
			this.overridePendingTransition(R.anim.zm_activity_in, R.anim.zm_push_activity_out);
			break;

		case R.id.rl_table_setting_firmware:
			// Firmware gets only the name and id. No password is passed.
			intent = new Intent(this, FirmwareUpdateActiviy.class);
			intent.putExtra("camera_name", cameraName);
			intent.putExtra("cameraid", cameraId);
			startActivity(intent);
			this.overridePendingTransition(R.anim.zm_activity_in, R.anim.zm_push_activity_out);
			break;
		case R.id.rl_table_setting_sdcard:
			intent = new Intent(this, SettingSDCardActivity.class);
			intent.putExtra("cameraid", VersionChecker.cameraId);
			intent.putExtra("camera_name", VersionChecker.cameraName);
			intent.putExtra("camera_pwd", VersionChecker.cameraPwd);
			startActivity(intent);
			this.overridePendingTransition(R.anim.zm_activity_in, R.anim.zm_push_activity_out);
			break;
		case R.id.rl_table_setting_playback:
			intent = new Intent(this, PlayBackTFActivity.class);
			intent.putExtra("camera_name", cameraName);
			intent.putExtra("cameraid", cameraId);
			intent.putExtra("camera_pwd", cameraPwd);
			// Playback adds a fixed user name of "admin" alongside the intent-derived id, name and
			// password.
			intent.putExtra("camera_user", "admin");
			startActivity(intent);
			this.overridePendingTransition(R.anim.zm_activity_in, R.anim.zm_push_activity_out);
			break;
		case R.id.btn_backward:
			// Closes this screen and plays the reverse pair of animations, so the exit mirrors how
			// child screens slide in.
			finish();
			this.overridePendingTransition(R.anim.zm_push_activity_in, R.anim.zm_activity_out);
			break;
		case R.id.rl_table_setting_sensor://传感器
			// From here down, screens start without overridePendingTransition, so they use the
			// default system transition.
			intent = new Intent(this, SensorListActivty.class);
			intent.putExtra("camera_name", cameraName);
			intent.putExtra("camera_pwd",cameraPwd);
			intent.putExtra("cameraid",cameraId);
			startActivity(intent);
			break;
		case R.id.rl_table_setting_move_notification://侦测通知
			// Move notification, H5 and flow info receive only the password and id, with no camera
			// name.
			intent = new Intent(this, MoveNotificationActivity.class);
			intent.putExtra("camera_pwd",cameraPwd);
			intent.putExtra("cameraid",cameraId);
			startActivity(intent);
			break;
		case R.id.rl_table_setting_h5://h5页面
			intent = new Intent(this, H5Activity.class);
			intent.putExtra("camera_pwd",cameraPwd);
			intent.putExtra("cameraid",cameraId);
			startActivity(intent);
			break;
		case R.id.rl_table_setting_flow_info://流量卡信息
			intent = new Intent(this, FlowInfoActivity.class);
			intent.putExtra("camera_pwd",cameraPwd);
			intent.putExtra("cameraid",cameraId);
			startActivity(intent);
			break;
		// Clicks from any view whose id is not listed here are ignored.
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content. Calling this after
		// the layout is set is rejected by Android at runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		// readIntent runs before initViews, so the camera fields are filled before any click can
		// reach onClick.
		readIntent();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
