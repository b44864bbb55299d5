/*
 * Finds PDF417 symbols with zxing's Detector and decodes each one through PDF417ScanningDecoder.
 * Text, raw bytes, corner points, error-correction level and any extra metadata go into a Result.
 * Both decode overloads go through decodeAll with multiple set to false and return only the first
 * result. The column-width helpers use the detected corners to bound the codeword width the
 * scanning decoder expects.
 */
package app.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pdf417Reader implements Reader {

  /**
   * Locates and decodes a PDF417 code in an image.
   *
   * @return the decoded result
   * @throws NotFoundException if a PDF417 code cannot be found,
   * @throws FormatException if a PDF417 cannot be decoded
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
      return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException, ChecksumException {

      Result[] results = decodeAll(image, hints, false);
      // An empty array or a missing first result is reported as not found, so callers never
      // receive null.
      if (results == null || results.length == 0 || results[0] == null) {
          throw NotFoundException.getNotFoundInstance();
      }
      return results[0];

  }

    /**
     * The multiple flag is passed straight to the detector; one Result is made per detected point
     * set, in detector order.
     */
    private static Result[] decodeAll(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple)
            throws ChecksumException, FormatException, NotFoundException {
        List<Result> results = new ArrayList<>();
        PDF417DetectorResult bits;

        bits = Detector.detect(image, hints, multiple);

        for (ResultPoint[] points : bits.getPoints()) {
            DecoderResult decoderResult = PDF417ScanningDecoder.decode(bits.getBits(),
                    points[4], points[5], points[6], points[7], minColumnWidth(points), maxColumnWidth(points));

            Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());

            // getOther() is zxing's PDF417 metadata object, or null.
            Object data = decoderResult.getOther();
            if (data != null) {
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, data);
            }

            results.add(result);
        }

        return results.toArray(new Result[results.size()]);
    }

  private static int maxColumnWidth(ResultPoint[] p) {
    // Takes the largest of four horizontal distances between matching corner pairs, with the
    // second of each pair scaled by 17/18 in integer math, which fits PDF417's 17-module codewords
    // and 18-module stop pattern; e.g. distances 34, 36, 35 and a missing pair give max(34,
    // 36*17/18=34, 35, 0) = 35.
    return Math.max(Math.max(horizontalDistance(p[0], p[4]), horizontalDistance(p[6], p[2]) * 17 / 18),
                    Math.max(horizontalDistance(p[1], p[5]), horizontalDistance(p[7], p[3]) * 17 / 18));
  }

  private static int horizontalDistance(ResultPoint p1, ResultPoint p2) {
    // The float difference is truncated toward zero, so 12.7 becomes 12; a missing point counts as
    // 0, which never raises the maximum.
    return p1 == null || p2 == null ? 0 : (int) Math.abs(p1.getX() - p2.getX());
  }

  private static int minColumnWidth(ResultPoint[] p) {
    // Mirror of maxColumnWidth using the smallest distance; a missing point gives a very large
    // value, so it does not lower the minimum.
    return Math.min(Math.min(horizontalDistanceOrMax(p[0], p[4]), horizontalDistanceOrMax(p[6], p[2]) * 17 / 18),
                    Math.min(horizontalDistanceOrMax(p[1], p[5]), horizontalDistanceOrMax(p[7], p[3]) * 17 / 18));
  }

  private static int horizontalDistanceOrMax(ResultPoint p1, ResultPoint p2) {
    return (p1 == null || p2 == null) ? Integer.MAX_VALUE : (int) Math.abs(p1.getX() - p2.getX());
  }

  /**
   * No state is held between calls, so there is nothing to reset.
   */
  @Override
  public void reset() {
    // do nothing
  }

}
