/*
 * One-shot voice input screen: on creation it readies recognition and starts a dialog on BaseAct's
 * process thread, and the first result or error closes it.
 */
package syretra.com.dijiabrowser.uis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Listens once, hands the text to BridgeManager and finishes. */
public class AutoFinishSpeechRecognizerAct extends BaseAct {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AutoFinishSpeechRecognizerAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before startDialog: it creates the process handler, and queueing
        // initialization first means the dialog starts only after initialize has run.
        initProcessThread();
        startDialog();
    }

    @Override
    protected void onRecognized(String text) {
        // super still forwards the text to BridgeManager before the screen closes.
        super.onRecognized(text);
        finish();
    }

    @Override
    protected void onRecognitionError(int errorCode) {
        super.onRecognitionError(errorCode);
        finish();
    }
}
