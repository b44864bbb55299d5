/*
 * Renders text as a PDF417 BitMatrix with zxing's encoder. Hints set compaction, dimensions,
 * charset, margin and error-correction level. encodeToMatrix then builds the symbol and rotates it
 * when its orientation disagrees with the requested size. It scales the symbol up by a whole
 * factor when room allows and copies it, flipped vertically, into a bit matrix with a margin.
 */
package app.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {
  /**
   * Blank border added on each side of the output, in output pixels.
   */
  private static final int DEFAULT_MARGIN = 30;
  private static final int DEFAULT_ERROR_CORRECTION_LEVEL = 2;

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                                   BarcodeFormat format,
                                   int width,
                                   int height,
                                   Map<EncodeHintType,?> hints) throws WriterException {

    // Other formats are rejected with an unchecked IllegalArgumentException, not a
    // WriterException.
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    int margin = DEFAULT_MARGIN;
    int errorCorrectionLevel = DEFAULT_ERROR_CORRECTION_LEVEL;

    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        // Hint values are read through toString, so both Boolean.TRUE and the string true work;
        // Compaction.valueOf likewise needs an exact enum constant name.
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // This hint must hold a Dimensions object; any other type fails the cast.
        Dimensions dimensions = (Dimensions)
            hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(),
                                          dimensions.getMaxRows(), dimensions.getMinRows());
      }

      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        Charset charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(charset);
      }
    }
    return encodeToMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  private static BitMatrix encodeToMatrix(PDF417 encoder, String msg,
                                        int errorCorrectionLevel, int width, int height, int margin) throws WriterException {

    encoder.generateBarcodeLogic(msg, errorCorrectionLevel);

    // Modules are drawn 1 pixel wide and 4 high; array rows are barcode rows, so [0].length is the
    // width.
    byte[][] rawScaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;

    // Rotates when the requested shape and the symbol's shape disagree, e.g. width 200 and height
    // 600 (portrait) against a symbol 100 wide and 40 tall (landscape) gives true XOR false.
    if ((height > width) ^ (rawScaledMatrix[0].length < rawScaledMatrix.length)) {
      rawScaledMatrix = rotate(rawScaledMatrix);
      rotated = true;
    }

    int scaleX = width / rawScaledMatrix[0].length;
    int scaleY = height / rawScaledMatrix.length;
    // Whole-number factor that fits both axes, e.g. 600/100 = 6 and 200/40 = 5 give 5, so the
    // matrix is regenerated at 5 by 20 per module; at 1 or less the 1 by 4 matrix is used even if
    // it exceeds the requested size.
    int scale = Math.min(scaleX, scaleY);
    if (scale > 1) {
      byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
      if (rotated) {
        scaledMatrix = rotate(scaledMatrix);
      }
      return buildMatrix(scaledMatrix, margin);
    }
    return buildMatrix(rawScaledMatrix, margin);
  }

    // The input matrix uses 1 == black; its rows are copied bottom-up into a
    // bit matrix surrounded by the given margin.
    private static BitMatrix buildMatrix(byte[][] input, int margin) {
        // The margin adds to both dimensions, e.g. a 40-row by 100-column input with margin 30
        // gives an output 160 wide and 100 high.
        int matrixWidth = input[0].length + 2 * margin;
        int matrixHeight = input.length + 2 * margin;

        BitMatrix output =
                new BitMatrix(matrixWidth, matrixHeight);

        output.clear();

        // Input row 0 lands on the last row inside the bottom margin and each later row one
        // higher, so the image is flipped vertically.
        for (int inputY = 0,
                 outputY = output.getHeight() - margin - 1; inputY < input.length;
             inputY++, outputY--) {
            for (int inputX = 0; inputX < input[0].length; inputX++) {
                // margin offset
                if (input[inputY][inputX] == 1) {
                    output.set(inputX + margin, outputY);
                }
            }
        }
        return output;
    }

    private static byte[][] rotate(byte[][] input) {
        // Rotates 90 degrees clockwise: element (ii, jj) moves to (jj, rows-1-ii), so a 2 by 3
        // input becomes 3 by 2 and input[0][0] lands at temp[0][1].
        byte[][] temp = new byte[input[0].length][input.length];
        for (int ii = 0; ii < input.length; ii++) {
            int inverseColumn = input.length - ii - 1;
            for (int jj = 0; jj < input[0].length; jj++) {
                temp[jj][inverseColumn] = input[ii][jj];
            }
        }
        return temp;
    }
}
