/*
 * Shows a live preview from the back camera on a SurfaceView, asking for the camera permission
 * when needed. The camera is opened in onResume and released in onPause, while the surface is
 * created and destroyed on its own schedule. surfaceReady and the camera field together decide
 * whether openCamera or surfaceCreated starts the preview, so it starts when the later of the two
 * is ready. Each failure shows a message instead of the preview: no camera, a refused permission,
 * or an open or preview error.
 */
package com.bravatro.assemble.activitya;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.bravatro.assemble.R;

import java.io.IOException;

/**
 * 摄像头扫描：后置摄像头取景，关灯后寻找针孔镜头的反光
 */

public class CameraScanActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final int REQUEST_CAMERA = 31;

    private SurfaceHolder holder;
    private TextView messageText;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed, the only time a preview is attached to the
     * holder.
     */
    private boolean surfaceReady;
    /**
     * Kept for the life of this activity, so after a refusal later resumes show the message
     * instead of asking again.
     */
    private boolean permissionAsked;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "CameraScanActivity";
        setContentView(R.layout.activity_camera_scan);
        messageText = findViewById(R.id.tv_message);
        holder = ((SurfaceView) findViewById(R.id.sv_preview)).getHolder();
        holder.addCallback(this);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("摄像头扫描");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                CameraScanActivity.this.finish();
            }
        });
        setTitleTextColor(Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no camera on the device, only the message shows and no permission is asked.
        if (Camera.getNumberOfCameras() == 0) {
            showMessage("未检测到摄像头");
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Asked once; the permission dialog pauses and resumes this screen.
            if (!permissionAsked) {
                permissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            } else {
                showMessage("需要相机权限才能扫描");
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults, as for an interrupted request, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // onResume also runs after the permission dialog closes and may call openCamera too;
            // the camera != null check makes the second call do nothing.
            openCamera();
        } else {
            showMessage("需要相机权限才能扫描");
        }
    }

    @Override
    protected void onPause() {
        // Released before super.onPause, so this screen does not hold the camera while hidden; the
        // next onResume opens it again.
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera cannot be opened, for example
            // while another app holds it. That case and a null return end in the same message.
            camera = Camera.open(findBackCamera());
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            showMessage("摄像头无法打开");
            return;
        }
        messageText.setVisibility(View.GONE);
        // Turns the shown preview 90 degrees clockwise.
        camera.setDisplayOrientation(90);
        if (surfaceReady) {
            startPreview();
        }
    }

    private int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // Falls back to camera 0 when no camera faces back.
        return 0;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            showMessage("摄像头无法预览");
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview stops before release. The field goes back to null so that openCamera
            // opens a new camera next time.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void showMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        if (camera != null) {
            // Only the preview stops here; the camera is kept until onPause, and surfaceCreated
            // restarts the preview.
            camera.stopPreview();
        }
    }
}
