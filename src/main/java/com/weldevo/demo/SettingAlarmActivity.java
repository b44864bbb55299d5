/*
 * Adds nothing: the inherited onCreate shows this class's name with the camera extras.
 */
package com.weldevo.demo;

public class SettingAlarmActivity extends CameraFunctionActivity {
}
