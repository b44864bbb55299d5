package syretra.com.mining.app.zxing.android;

/** The source of a barcode scan intent. */
public enum IntentSource {
  /**
   * Where a barcode scan request came from.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  /**
   * The scan came from none of the listed sources.
   */
  NONE
}
