/*
 * A developer test panel that inflates test_layout into itself and, once setParentsAct supplies
 * the MainActivity, wires its buttons to that activity and to the BridgeManager singleton. The
 * buttons feed fixed sample phrases or commands into BridgeManager, start or stop the activity's
 * speech dialog, open other screens or load a page in the activity's web view. The constructors
 * only build the views. Until setParentsAct runs, the listeners are not attached and BridgeManager
 * has no voice content view from this panel.
 */
package syretra.com.dijiabrowser.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import syretra.com.dijiabrowser.MainActivity;
import syretra.com.dijiabrowser.R;
import syretra.com.dijiabrowser.uis.AutoFinishSpeechRecognizerAct;
import syretra.com.dijiabrowser.utils.VibrateUtils;

import com.weldevo.demo.utils.BridgeManager;

public class TestView extends LinearLayout {
    private String TAG = TestView.class.getSimpleName();
    private Context mContext;
    private MainActivity mainAct;
    private TextView voiceContent;

    /**
     * Each constructor calls init, so the layout is inflated whichever constructor the layout
     * inflater picks.
     */
    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TestView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated children to this LinearLayout, so the
        // later findViewById calls on this view can find the buttons.
        View root = LayoutInflater.from(context).inflate(R.layout.test_layout, this);
        initView(root);
    }

    @SuppressLint("ResourceAsColor")
    private void initView(View root) {
        //隐藏语音识别按键
        root.findViewById(R.id.btn_do_nui_debug).setVisibility(GONE);
    }

    /******************
     * 绑定主界面, 加载实例
     ******************/
    public void setParentsAct(final MainActivity activity) {
        mainAct = activity;
        // Any exception from the two sample number conversions is caught and printed here, so the
        // button wiring below still runs.
        try {
            String value1 = BridgeManager.convertChineseNumber("十五");
            String value2 = BridgeManager.parseChineseNumber("一千三百五十六");
            Log.e(TAG,"setParentsAct value1:"+value1);
            Log.e(TAG,"setParentsAct value2:"+value2);

        } catch(Exception e){
            e.printStackTrace();
        }
        // This lookup needs the children that init already inflated.
        voiceContent = findViewById(R.id.voiceContent);
        //绑定语音内容显示控件
        BridgeManager.getInstance().setVoiceContentView(voiceContent);
        //语音识别按键
        findViewById(R.id.btn_do_nui_debug).setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(v.getId() == R.id.btn_do_nui_debug){
                    // Pressing gives haptic feedback and asks the activity to check the record
                    // permission. Releasing gives the same feedback and then ends the dialog.
                    if(event.getAction()== MotionEvent.ACTION_DOWN){
                        Log.e("btn listener:", "btn is pressed!");
                        VibrateUtils.vibrate(activity,new long[]{0l, 100l},false);
                        activity.checkRecordAudioPermission();
                    }else if (event.getAction() ==MotionEvent.ACTION_UP){
                        Log.e("btn listener:", "btn is released!");
                        VibrateUtils.vibrate(activity,new long[]{0l, 100l},false);
                        // stopDialog is posted to the activity's handler, so it runs later on that
                        // handler's thread, after this touch event has returned.
                        activity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                long ret = activity.nui.stopDialog(); // 语音识别到此结束
                                Log.i(TAG, "cancel dialog " + ret + " end");

                            }
                        });
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs after this listener.
                return false;
            }
        });
        //语音导航按钮
        findViewById(R.id.btn_do_nui_start2).setVisibility(VISIBLE);
        //点击listener
        findViewById(R.id.btn_do_nui_start2).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Click callbacks already run on the UI thread, so runOnUiThread runs this command
                // right away rather than queueing it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BridgeManager.getInstance().                                        handleVoiceCommand("打开调拨");
                    }
                });

            }
        });
        findViewById(R.id.btn_do_nui_start).setVisibility(VISIBLE);
        findViewById(R.id.btn_do_nui_start).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A fixed utterance goes straight to processRecognizedText, which tests the
                // text-parsing path without the speech recognizer.
                BridgeManager.getInstance().processRecognizedText("串号2215调拨到北京店备注6789");
            }
        });
        //show loading
        findViewById(R.id.btn_show_loading).setVisibility(GONE);
        findViewById(R.id.btn_show_loading).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                activity.showLoadingDialog();
            }
        });
        findViewById(R.id.btn_do_Action).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AutoFinishSpeechRecognizerAct.start(activity);
            }
        });
        findViewById(R.id.btn_do_record_audio_permission_check).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                activity.checkRecordAudioPermission();
            }
        });
        findViewById(R.id.btn_do_nui_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // If the SDK is not ready, the click does nothing, so stopDialog is never posted
                // before the SDK can handle it.
                if (!activity.isSdkReady()) {
                    return;
                }
                // SDK 就绪时才结束对话
                activity.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long ret = activity.nui.stopDialog(); // 语音识别到此结束
                        Log.i(TAG, "cancel dialog " + ret + " end");

                    }
                });
            }
        });

        //加载佣金页面
        findViewById(R.id.btn_load_sale_commission).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Loads a fixed page into the activity's web view. The click does not change
                // anything in this panel.
                activity.webView.loadUrl("https://c.sample.example/px//yg/transfer.html?runat=2350");
            }
        });
        //设置序列号, 显示
        findViewById(R.id.btn_set_serial_number).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each of the next three buttons sends one fixed phrase through the same
                // processRecognizedText path as the sample transfer sentence above.
                BridgeManager.getInstance().
                        processRecognizedText("设置序列号");
            }
        });
        //重庆店手机
        findViewById(R.id.btn_edit_text).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BridgeManager.getInstance().
                        processRecognizedText("重庆店手机");
            }
        });
        findViewById(R.id.btn_show_remain_commission).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BridgeManager.getInstance().processRecognizedText("备注 123456");
            }
        });
        findViewById(R.id.btn_show_model_test_act).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

}
