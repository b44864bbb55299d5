/*
 * Each builder returns a fresh Vector of bytes for one job. The ESC/POS ticket and receipt begin
 * with ESC @ so that settings from an earlier job do not carry over, and end with a feed and a
 * cut. The TSC and CPCL labels are plain text command lines in GBK.
 */
package printer;

import java.nio.charset.Charset;
import java.util.Vector;

/** The bytes of the print jobs: ESC/POS receipts, TSC and CPCL labels. Text goes out in GBK. */
public class PrintCommands {
    private static final Charset GBK = Charset.forName("GBK");

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    /** One ticket: the title large and centred, the content, a QR code of the link, feed and cut. */
    public static Vector<Byte> getEscTicket(String title, String content, String qrCodeLink) {
        Vector<Byte> data = new Vector<>();
        add(data, ESC, '@');
        add(data, ESC, 'a', 1);
        // 0x11 enlarges the title, and GS ! 0 below returns the content to normal size.
        add(data, GS, '!', 0x11);
        addText(data, title + "\n");
        add(data, GS, '!', 0);
        add(data, ESC, 'a', 0);
        addText(data, content + "\n");
        // A null or empty link skips the whole QR block.
        if (qrCodeLink != null && !qrCodeLink.isEmpty()) {
            byte[] link = qrCodeLink.getBytes(GBK);
            // The length also counts the three bytes '1', 'P', '0' that come before the data: a
            // 20-byte link gives 23, sent as low byte 23 and high byte 0.
            int length = link.length + 3;
            add(data, ESC, 'a', 1);
            add(data, GS, '(', 'k', 4, 0, '1', 'A', '2', 0);
            add(data, GS, '(', 'k', 3, 0, '1', 'C', 6);
            add(data, GS, '(', 'k', 3, 0, '1', 'E', '1');
            add(data, GS, '(', 'k', length & 0xFF, length >> 8, '1', 'P', '0');
            add(data, link);
            add(data, GS, '(', 'k', 3, 0, '1', 'Q', '0');
            add(data, LF);
            add(data, ESC, 'a', 0);
        }
        // Feeds four lines before the cut, so the cut falls below the printed text.
        add(data, ESC, 'd', 4);
        add(data, GS, 'V', 1);
        return data;
    }

    public static Vector<Byte> getEscReceipt() {
        Vector<Byte> data = new Vector<>();
        add(data, ESC, '@');
        addText(data, "Receipt\n");
        add(data, ESC, 'd', 4);
        add(data, GS, 'V', 1);
        return data;
    }

    public static Vector<Byte> getTscLabel() {
        Vector<Byte> data = new Vector<>();
        // Every command line ends in CRLF.
        addText(data, "SIZE 40 mm,30 mm\r\nGAP 2 mm,0 mm\r\nCLS\r\nTEXT 20,20,\"3\",0,1,1,\"Label\"\r\nPRINT 1,1\r\n");
        return data;
    }

    public static Vector<Byte> getCpclLabel() {
        Vector<Byte> data = new Vector<>();
        addText(data, "! 0 200 200 240 1\r\nTEXT 4 0 30 40 Label\r\nPRINT\r\n");
        return data;
    }

    private static void addText(Vector<Byte> data, String text) {
        add(data, text.getBytes(GBK));
    }

    /**
     * Each int is cast to byte, keeping its low 8 bits, so 0x1B stays 27 and 300 would become 44.
     */
    private static void add(Vector<Byte> data, int... bytes) {
        for (int b : bytes) {
            data.add((byte) b);
        }
    }

    private static void add(Vector<Byte> data, byte[] bytes) {
        for (byte b : bytes) {
            data.add(b);
        }
    }
}
