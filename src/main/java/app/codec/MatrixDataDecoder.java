/*
 * Error-corrects the codewords read from a symbol matrix and hands the data part to
 * BitStreamParser. decode first corrects the 20 leading codewords as one Reed-Solomon block. It
 * then reads the version from the corrected first byte and corrects the remaining codewords as two
 * interleaved blocks whose sizes depend on that version. correctErrors writes data bytes back in
 * place into the shared array, so each later step reads bytes that are already corrected.
 */
package app.codec;

import matrix.DecodedData;
import matrix.SymbolMatrix;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

import errorcorrection.GaloisField;
import errorcorrection.ReedSolomonCorrector;

public final class MatrixDataDecoder {

    private final ReedSolomonCorrector rsDecoder = new ReedSolomonCorrector(GaloisField.CODEWORD_FIELD);

    private void correctErrors(byte[] codewordBytes,
                               int start,
                               int dataCodewords,
                               int numCodewords,
                               int offset) throws ChecksumException {
        // offset 0 covers every codeword, 1 and 2 only every second one
        int divisor = offset == 0 ? 1 : 2;
        // Example: offset 1 with 84 data and 40 check codewords gives an array of 62 entries, of
        // which 20 are check symbols, taken from the even positions only.
        int codewordsInts[] = new int[(dataCodewords + numCodewords) / divisor];
        int numECCodewords = numCodewords / divisor;
        for (int i = 0; i < dataCodewords + numCodewords; i++) {
            if (offset == 0 || i % 2 == offset - 1) {
                codewordsInts[i / divisor] = codewordBytes[i + start] & 0xFF;
            }
        }
        try {
            rsDecoder.correct(codewordsInts, numECCodewords);
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getChecksumInstance();
        }
        // Only data positions are written back, and the check codewords keep the values that were
        // read.
        for (int i = 0; i < dataCodewords; i++) {
            if (offset == 0 || i % 2 == offset - 1) {
                codewordBytes[i + start] = (byte) codewordsInts[i / divisor];
            }
        }
    }

    public DecodedData decode(SymbolMatrix parser, Map<DecodeHintType, ?> hints)
            throws ChecksumException, FormatException {
        BitMatrixParser bitMatrixParser = new BitMatrixParser(parser);
        byte[] codewordBytes = bitMatrixParser.readCodewords();
        correctErrors(codewordBytes, 0, 10, 10, 0);

        int dataCodewords;

        // Read only after the leading block is corrected, so a damaged version nibble is repaired
        // before the branch.
        int symbolVersion = codewordBytes[0] & 0x0F;
        if (symbolVersion == 2 || symbolVersion == 3 || symbolVersion == 4) {
            dataCodewords = 94;
            correctErrors(codewordBytes, 20, 84, 40, 1);
            correctErrors(codewordBytes, 20, 84, 40, 2);
        } else if (symbolVersion == 5) {
            dataCodewords = 78;
            correctErrors(codewordBytes, 20, 68, 56, 1);
            correctErrors(codewordBytes, 20, 68, 56, 2);
        } else {
            throw FormatException.getFormatInstance();
        }

        byte[] correctedData = new byte[dataCodewords];
        System.arraycopy(codewordBytes, 0, correctedData, 0, 10);
        // Codewords 10 to 19 hold the leading block's check symbols and are skipped. For versions
        // 2 to 4 this copies 84 bytes from index 20, giving 94 bytes in all.
        System.arraycopy(codewordBytes, 20, correctedData, 10, correctedData.length - 10);

        return BitStreamParser.decode(correctedData, symbolVersion);
    }
}
