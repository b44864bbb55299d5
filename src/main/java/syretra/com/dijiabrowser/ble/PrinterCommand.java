package syretra.com.dijiabrowser.ble;

/** The command language a printer takes: ESC/POS receipts, TSC labels, CPCL labels. */
public enum PrinterCommand {
    ESC, TSC, CPCL
}
