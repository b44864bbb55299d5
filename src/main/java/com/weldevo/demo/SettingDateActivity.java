/*
 * Adds nothing: CameraFunctionActivity's onCreate shows this class's name and camera extras.
 */
package com.weldevo.demo;

public class SettingDateActivity extends CameraFunctionActivity {
}
