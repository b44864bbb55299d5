/*
 * Robolectric test that builds ImageMatrix states by gestures and by setState, and compares them
 * both with equals and through the nine values of the Android Matrix each produces, within 0.001.
 */
package app.imagematrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageMatrixTest {

    /**
     * copyMatrixTo fills an android.graphics.Matrix whose getValues gives the 3×3 matrix in
     * row-major order.
     */
    private static float[] values(ImageMatrix m) {
        Matrix matrix = new Matrix();
        m.copyMatrixTo(matrix);
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    private static ImageMatrix state(float x, float y, float zoom, float rotation) {
        ImageMatrix m = new ImageMatrix();
        m.setState(x, y, zoom, rotation);
        return m;
    }

    @Test
    public void gesturesComposeToTheSameStateAsSetState() {
        ImageMatrix m = new ImageMatrix();
        m.zoomTo(2f, 0f, 0f);
        m.rotateTo(90f, 0f, 0f);
        m.translateTo(10f, 20f);
        // 450 is 90 plus a full turn, so both describe the same rotation and the matrix values
        // must match.
        ImageMatrix expected = state(10f, 20f, 2f, 450f);
        assertEquals(expected, m);
        assertArrayEquals(values(expected), values(m), 0.001f);

        ImageMatrix copy = m.copy();
        // Zooming by 0.5 takes zoom from 2 to 1; the translation then moves by (5, -5) from (10,
        // 20) to (15, 15), and the rotation stays 90.
        copy.zoomBy(0.5f, 10f, 20f);
        copy.translateBy(5f, -5f);
        assertEquals(state(15f, 15f, 1f, 90f), copy);
        assertArrayEquals(values(state(15f, 15f, 1f, 90f)), values(copy), 0.001f);
        // m still equals its old state, so changes to the copy never reach the original.
        assertEquals(expected, m);
    }
}
