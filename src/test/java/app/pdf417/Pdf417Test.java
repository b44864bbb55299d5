/*
 * Round-trip tests for the PDF417 writer and reader: text is encoded to a bit matrix, drawn into
 * an ARGB pixel array and decoded again through ZXing's HybridBinarizer. The text, format and
 * reported error-correction level are then checked.
 */
package app.pdf417;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class Pdf417Test {

    private static Result roundTrip(String text, Map<EncodeHintType, Object> hints) throws Exception {
        // 400 by 200 is the requested size; the loops below use the matrix's own width and height.
        BitMatrix m = new Pdf417Writer().encode(text, BarcodeFormat.PDF_417, 400, 200, hints);
        int w = m.getWidth(), h = m.getHeight();
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index y*w + x; set modules are opaque black and the rest opaque white,
                // which is all the luminance source needs.
                px[y * w + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new Pdf417Reader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))));
    }

    @Test
    public void encodedTextDecodesBack() throws Exception {
        Result r = roundTrip("Order 1234: 2 x coffee", null);
        assertEquals("Order 1234: 2 x coffee", r.getText());
        assertEquals(BarcodeFormat.PDF_417, r.getBarcodeFormat());
        // With no hints the writer's default error-correction level applies, reported here as the
        // string 2.
        assertEquals("2", r.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }

    @Test
    public void hintsGivenAsStringsSetCharsetAndLevel() throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Every hint value is a string, so the writer must parse them; UTF-8 lets the umlaut, ß
        // and Chinese characters decode intact.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, "4");
        // The margin only adds space around the symbol; the test checks it just by the decode
        // still succeeding.
        hints.put(EncodeHintType.MARGIN, "10");
        Result r = roundTrip("Kaffee süß 咖啡", hints);
        assertEquals("Kaffee süß 咖啡", r.getText());
        assertEquals("4", r.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }
}
