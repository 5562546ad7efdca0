/*
 * Hands the scan screen's camera a synthetic preview frame that holds a Code 128 bar code. Checks
 * that the screen finishes with RESULT_OK and the decoded text under "result".
 */
package com.pz.kd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

public class KdScanActivityTest extends AppTestCase {

    @Test
    public void aBarCodeInAPreviewFrameIsHandedBack() throws Exception {
        KdScanActivity a = Robolectric.buildActivity(KdScanActivity.class).setup().get();
        Camera camera = ReflectionHelpers.getField(a, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // An NV21 frame: white luminance with the code's bars in black across the middle, then chroma.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // In NV21 the first width*height bytes are luminance, and the half-size block after them
        // is chroma, which the bars never touch. At 640x480 that is 307200 luma bytes plus 153600
        // chroma bytes.
        Arrays.fill(frame, (byte) 255);
        // A width of size.width - 80 leaves 40 pixels of white margin on each side, and the code
        // is 120 rows tall.
        BitMatrix code = new Code128Writer().encode("ZT3000000003", BarcodeFormat.CODE_128, size.width - 80, 120);
        // The code is centred. With a frame height of 480 and a code height of 120, top is (480 -
        // 120) / 2 = 180.
        int top = (size.height - code.getHeight()) / 2;
        int left = (size.width - code.getWidth()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Luma is row-major: the row (top + y) times the frame width, plus the column
                    // (left + x). A zero byte is black.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        ((ShadowCamera) shadowOf(camera)).invokePreviewCallback(frame);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("ZT3000000003", shadowOf(a).getResultIntent().getStringExtra("result"));
    }
}
