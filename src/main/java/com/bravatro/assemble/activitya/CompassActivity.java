/*
 * Turns accelerometer and magnetic field readings into the phone's heading, shown as degrees, as
 * one of eight direction names and as a rotated needle. Both sensors are listened to only while
 * the screen is resumed. Each event stores the latest reading of its own sensor, and once both
 * have arrived, every event recomputes the heading from the pair.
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

/**
 * 指南针：由加速度与磁场传感器算出手机朝向
 */

public class CompassActivity extends BaseActivity implements SensorEventListener {

    /**
     * Eight names, clockwise from north in 45° steps; the index computed in onSensorChanged picks
     * one.
     */
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magneticSensor;
    /**
     * Latest accelerometer and magnetic readings; the has- flags below stay false until the first
     * reading of each arrives.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private TextView degreeText;
    private TextView directionText;
    private View needle;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "CompassActivity";
        setContentView(R.layout.activity_compass);
        degreeText = findViewById(R.id.tv_degree);
        directionText = findViewById(R.id.tv_direction);
        needle = findViewById(R.id.tv_needle);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        if (accelerometer == null || magneticSensor == null) {
            directionText.setText("设备缺少方向传感器，无法使用指南针");
        }
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("指南针");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                CompassActivity.this.finish();
            }
        });
        setTitleTextColor(Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers only when both sensors exist, since the heading needs both.
        if (accelerometer != null && magneticSensor != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        if (sensorManager != null) {
            // One call unregisters this listener from both sensors.
            sensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied into the field, so the stored reading does not depend on the event's own
            // array.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }
        float[] rotation = new float[9];
        // When getRotationMatrix reports failure, no heading is computed for this event and the
        // previous one stays on screen.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // The azimuth in radians, from -π to π, becomes whole degrees from 0 to 359: -90° gives
        // (-90 + 360) % 360 = 270.
        int degree = ((int) Math.round(Math.toDegrees(orientation[0])) + 360) % 360;
        degreeText.setText(degree + "°");
        // Each name covers 45° centred on its direction. 22° gives (44 + 45) / 90 = 0, north. 23°
        // gives 91 / 90 = 1, northeast. 338° gives 721 / 90 = 8, and % 8 wraps it to north.
        directionText.setText(DIRECTIONS[((degree * 2 + 45) / 90) % 8]);
        // The needle keeps pointing north while the phone turns.
        needle.setRotation(-degree);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
