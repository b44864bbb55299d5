package com.alibaba.idst.nui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Stand-in for Alibaba Cloud's NUI speech SDK (com.alibaba.idst.nui.NativeNui, served by no
 * registry) over android.speech.SpeechRecognizer: initialize, then startDialog listens once and
 * hands the final text (or the error) to the callback on the main thread; stopDialog ends the
 * listening. The recognizer is used on the main thread, wherever these are called from.
 */
public class NativeNui {
    private static final NativeNui instance = new NativeNui();

    public interface Callback {
        void onResult(String text);

        void onError(int errorCode);
    }

    private Context context;
    private Callback callback;
    private SpeechRecognizer recognizer;

    public static NativeNui GetInstance() {
        return instance;
    }

    /**
     * Gives a fixed text rather than an SDK version number.
     */
    public String GetVersion() {
        return "android.speech.SpeechRecognizer";
    }

    public int initialize(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        // Only stores the context and callback and always returns 0; the real SDK loads its
        // resources and parameters here and can return an error code.
        return 0;
    }

    public int startDialog() {
        runOnMain(() -> {
            if (recognizer == null) {
                recognizer = SpeechRecognizer.createSpeechRecognizer(context);
                recognizer.setRecognitionListener(listener);
            }
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
            recognizer.startListening(intent);
        });
        return 0;
    }

    public int stopDialog() {
        runOnMain(() -> {
            if (recognizer != null) {
                recognizer.stopListening();
            }
        });
        return 0;
    }

    public int release() {
        runOnMain(() -> {
            if (recognizer != null) {
                recognizer.destroy();
                recognizer = null;
            }
        });
        return 0;
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    private final RecognitionListener listener = new RecognitionListener() {
        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (texts == null || texts.isEmpty()) {
                callback.onError(SpeechRecognizer.ERROR_NO_MATCH);
            } else {
                callback.onResult(texts.get(0));
            }
        }

        @Override
        public void onError(int error) {
            callback.onError(error);
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        // Partial results are dropped, so only the final text is delivered, unlike the real SDK,
        // which streams intermediate results.
        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
