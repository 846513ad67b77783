/*
 * Scans a barcode from the live camera preview and finishes with the decoded text. onResume opens
 * camera 0 and registers this activity for preview frames. The preview starts once both the camera
 * and the surface exist, whichever comes last. A frame is skipped while a decode is pending;
 * otherwise it goes to one background thread, which tries ZXing on the frame as is and then
 * rotated by 90 degrees. A hit is posted back to the main thread, which sets the result and
 * finishes, and the volatile isDecoding flag hands frames between the two threads.
 */
package com.branefen.core_architecture.component.quickmark.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 二维码/条码扫描: 相机预览帧(NV21)在子线程用zxing解码, 扫到后以 "result_text" 返回 RESULT_OK;
 * 按返回键退出时是 RESULT_CANCELED, 不带Intent
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final String TAG = CaptureActivity.class.getSimpleName();

    private SurfaceHolder mHolder;
    /**
     * Set by the surface callbacks; onResume starts the preview itself only when the surface
     * already exists, otherwise surfaceChanged does.
     */
    private boolean hasSurface;
    /**
     * Limits the runtime permission request to once per activity instance, so after one request a
     * failed open finishes the activity instead of asking again.
     */
    private boolean isPermissionAsked;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    // 正在解码(或已扫到结果)时不再接收新的预览帧
    private volatile boolean isDecoding;
    /**
     * Used only from the decode thread; decode resets it after every attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * One worker thread, so decodes run one after another and the reader is never used by two
     * threads at once.
     */
    private final ExecutorService mDecodeExecutor = Executors.newSingleThreadExecutor();
    /**
     * Posts the result back to the main thread, where setResult and finish are called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        mHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        mHolder.addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Set once here; decodeWithState reuses these hints for every frame.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open(0);
        } catch (RuntimeException e) {
            Logger.e(TAG, "打开相机失败: " + e);
            // Android 6.0以上要运行时申请相机权限, 同意后回到onResume重新打开相机
            if (!isPermissionAsked && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                isPermissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            } else {
                // Reached when the permission was already requested or is granted but the camera
                // still would not open.
                finish();
            }
            // mCamera stays null here, which makes onPause and surfaceChanged skip the camera.
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(params);
        }
        // onPreviewFrame uses this size as the width and height of every frame buffer.
        mPreviewSize = params.getPreviewSize();
        // 后置摄像头一般横置(90度), 按屏幕方向旋转预览
        mCamera.setDisplayOrientation((450 - getWindowManager().getDefaultDisplay().getRotation() * 90) % 360);
        mCamera.setPreviewCallback(this);
        // If the surface came first, the preview starts here; otherwise surfaceChanged starts it
        // once the surface arrives.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is removed before release so no further frame reaches this activity
            // from a camera being torn down.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Interrupts a running decode and drops any queued ones.
        mDecodeExecutor.shutdownNow();
        super.onDestroy();
    }

    private void startPreview() {
        try {
            // Needs both a camera and a surface; each caller checks the one it did not just set
            // up.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Logger.e(TAG, "开启预览失败: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Runs on the thread that opened the camera, here the main thread, so frames cannot race
        // each other on this check-then-set; only the worker clears the flag.
        if (isDecoding) {
            return;
        }
        isDecoding = true;
        // The size is copied into finals for the worker; the frame buffer itself is passed as is.
        final int width = mPreviewSize.width;
        final int height = mPreviewSize.height;
        mDecodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 条码横放在竖屏里时, 在横置的预览帧中是竖的, 所以再转90度试一次
                Result result = decode(data, width, height);
                if (result == null) {
                    // rotate returns only the Y plane with width and height swapped, so the second
                    // attempt passes height as the width.
                    result = decode(rotate(data, width, height), height, width);
                }
                if (result == null) {
                    // Clearing the flag lets the next preview frame start a new attempt; after a
                    // hit it stays set, so no more frames are decoded while finishing.
                    isDecoding = false;
                    return;
                }
                final String text = result.getText();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "扫描结果: " + text);
                        setResult(RESULT_OK, new Intent().putExtra("result_text", text));
                        finish();
                    }
                });
            }
        });
    }

    private Result decode(byte[] yuv, int width, int height) {
        // The source reads from offset 0 over the full width and height; in an NV21 buffer that
        // region is the Y plane that comes first, so the chroma bytes after it are ignored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            // Any ReaderException, such as no code found or a checksum failure, returns null so
            // the caller can try the rotated frame.
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reset is in finally so reader state from this attempt never carries into the
            // next, whether it found a code or not.
            mReader.reset();
        }
    }

    /**
     * 亮度(Y)平面顺时针旋转90度
     */
    private static byte[] rotate(byte[] yuv, int width, int height) {
        // The output holds one byte per Y pixel and is height bytes wide and width rows tall.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) goes to row x, column height-1-y; with width 4 and height 2,
                // (0,0) lands at index 1 and (3,1) at index 6.
                rotated[x * height + height - 1 - y] = yuv[y * width + x];
            }
        }
        return rotated;
    }
}
