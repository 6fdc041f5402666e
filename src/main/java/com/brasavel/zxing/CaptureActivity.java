package com.brasavel.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.constants.Extras;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.ProgressHUD;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * The add-a-watch scanner: reads the QR code a watch's HolderQRActivity shows (its bind code, or
 * its IMEI when it has none) from the camera preview with zxing, binds that watch to the user and
 * has the main screen fetch the watch list again.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 1;
    private static final Pattern IMEI = Pattern.compile("\\d{15}");

    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /** True while a frame is decoded or a code read is being bound: frames are skipped. */
    private volatile boolean busy;
    /** The code sent last: frames showing it again (after a refusal) are not sent again. */
    private volatile String sent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_capture, R.string.add_watch);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onDestroy() {
        decoder.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        openCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        closeCamera();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Starts the back camera's preview on the surface, once both the permission and surface are there. */
    private void openCamera() {
        if (camera != null || surfaceHolder == null || !hasCameraPermission()) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
            ToastUtil.show(this, R.string.capture_no_camera);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** A preview frame (NV21): decoded off the main thread, one at a time. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (busy) {
            return;
        }
        busy = true;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decoder.execute(() -> {
            final String text = decode(data, size.width, size.height);
            runOnUiThread(() -> {
                if (text != null && !text.equals(sent)) {
                    onDecoded(text);
                } else {
                    busy = false;
                }
            });
        });
    }

    /** The text of the QR code in the frame's luminance plane, or null when none is read. */
    private String decode(byte[] yuv, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * The scanner's result: the text of a watch's QR code. An IMEI is bound with BOUND_DEVICE, a
     * bind code with BIND_BABYWEI2.
     */
    public void onDecoded(String text) {
        busy = true;
        String code = text.trim();
        long memberId = App.getUser(this).getId();
        ProgressHUD.showProgress(this, R.string.capture_binding);
        if (IMEI.matcher(code).matches()) {
            SWHttpApi.boundDevice(this, String.valueOf(memberId), code, "", "", "");
        } else {
            SWHttpApi.bindBabyW2(this, memberId, code);
        }
        sent = text;
    }

    @Override
    public void onApiResult(boolean succ, String message, ApiEnum function, ReturnBean<?> result, Object param) {
        if (function != ApiEnum.BOUND_DEVICE && function != ApiEnum.BIND_BABYWEI2) {
            return;
        }
        if (succ) {
            ProgressHUD.dismissProgress(this, true, R.string.capture_bound);
            sendBroadcast(new Intent(Extras.ACTION_REFRESH_DEVICE_LIST));
            finish();
        } else {
            ProgressHUD.dismissProgress(this, false, message);
            busy = false;
        }
    }
}
