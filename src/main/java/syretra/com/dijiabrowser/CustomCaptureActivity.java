package syretra.com.dijiabrowser;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The browser's QR capture screen.
 */
public class CustomCaptureActivity extends CaptureActivity {
}
