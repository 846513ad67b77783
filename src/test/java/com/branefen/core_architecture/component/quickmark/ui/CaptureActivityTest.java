package com.branefen.core_architecture.component.quickmark.ui;

import android.app.Activity;
import android.hardware.Camera;

import com.branefen.exhibitionIndustry.LocalBackend;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * 相机预览帧(NV21)：白底上居中一个二维码
     */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        // The 300x300 size includes the quiet margin. The preview must be at least that large, or
        // left and top go negative.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds a full luma plane plus interleaved VU at quarter resolution. For 640x480 that
        // is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        // Chroma 0x80 is neutral, so the frame is grey-scale. Only luma carries the code.
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules are set to luma 0, black on the white background.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void aFrameWithACodeReturnsItsText() throws Exception {
        final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameShowing("8420000001", size.width, size.height));
        assertTrue(LocalBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null means not finished yet and keeps await polling.
                return capture.isFinishing() ? true : null;
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The decoded text comes back under the "result_text" extra.
        assertEquals("8420000001", shadowOf(capture).getResultIntent().getStringExtra("result_text"));
    }

    @Test
    public void backCancelsWithoutAResult() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.onBackPressed();
        assertTrue(capture.isFinishing());
        // Going back gives RESULT_CANCELED and no result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertNull(shadowOf(capture).getResultIntent());
    }
}
