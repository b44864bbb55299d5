package syretra.com.dijiabrowser;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The kiosk's QR capture screen.
 */
public class DemoCustomCaptureActivity extends CaptureActivity {
}
