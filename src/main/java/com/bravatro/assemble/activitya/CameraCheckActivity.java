/*
 * Shows the strength of the magnetic field measured by the device, and warns when it is above a
 * fixed limit. The sensor is looked up once at creation and listened to only between onResume and
 * onPause. Every reading updates the value text, plus the warning text and its colour. Without a
 * magnetic sensor the screen shows a placeholder and a notice, and never registers.
 */
package com.bravatro.assemble.activitya;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.bravatro.assemble.R;

import java.util.Locale;

/**
 * 摄像头检测：读取磁场强度，靠近通电的摄像头等电子设备时磁场会明显增强
 */

public class CameraCheckActivity extends BaseActivity implements SensorEventListener {

    /** Earth's field is about 25-65 μT; above this something nearby disturbs it. */
    private static final float STRONG_FIELD = 100f;

    private SensorManager sensorManager;
    private Sensor magneticSensor;
    private TextView valueText;
    private TextView warningText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "CameraCheckActivity";
        setContentView(R.layout.activity_camera_check);
        valueText = findViewById(R.id.tv_value);
        warningText = findViewById(R.id.tv_warning);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Stays null when the device has no magnetic sensor or no SensorManager; every later use
        // checks it.
        magneticSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magneticSensor == null) {
            valueText.setText("--");
            warningText.setText("设备不支持磁场传感器，无法检测");
        }
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("摄像头检测");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                CameraCheckActivity.this.finish();
            }
        });
        setTitleTextColor(Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (magneticSensor != null) {
            // SENSOR_DELAY_UI delivers readings at a rate suited to updating the screen.
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        if (magneticSensor != null) {
            // Unregistered on pause, so the sensor stops reporting while the screen is hidden.
            sensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The field strength is the length of the three-axis vector. For example, x=30, y=0, z=40
        // gives 50.0 μT, which is under STRONG_FIELD, so the normal message shows.
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        // Locale.CHINA fixes the decimal point as '.' whatever the device locale is.
        valueText.setText(String.format(Locale.CHINA, "%.1f μT", magnitude));
        if (magnitude > STRONG_FIELD) {
            warningText.setText("磁场异常！附近可能有摄像头等电子设备");
            warningText.setTextColor(Color.parseColor("#E5484D"));
        } else {
            warningText.setText("磁场正常，未发现异常");
            warningText.setTextColor(Color.parseColor("#30A46C"));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
