/*
 * Screen that queries a data card's remaining traffic and shows the result in a text view. When
 * created it sends a pass-through command to the device through NativeCaller, using the id and
 * password held in VersionChecker. It then sets itself as BridgeService's static state listener
 * and clears that in onDestroy. Each tap on the query button posts a JSON body built by
 * buildCardBody to a card endpoint and writes the parsed fields into flowText.
 */
package com.weldevo.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldevo.demo.bean.ApiResponse;
import com.weldevo.demo.bean.ApiError;
import com.weldevo.demo.utils.VersionChecker;
import com.weldevo.demo.utils.LogUtils;
import com.weldevo.demo.utils.ToastUtils;

import http.HttpClient;
import http.ResponseCallback;

import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

public class FlowInfoActivity extends Activity implements BridgeService.StateListener
{
    TextView titleText;
    Button queryButton;
    TextView flowText;

    /**
     * Both values are inserted as-is into a JSON template, with no escaping, so a quote inside
     * either one breaks the JSON; e.g. "10000001" and "8986…1" give
     * {"userid":"10000001","cNo":"8986…1"}. Null is returned only if formatting throws.
     */
    public static String buildCardBody(String bindUid, String cardNo) {

        try {
            return String.format("{\"userid\":\"%s\",\"cNo\":\"%s\"}", bindUid, cardNo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void sendTransferCommand(String uid,String pwd) {
        // The password is placed unencoded in two query parameters, loginpas and pwd, so
        // characters such as & or = in it change the query.
        String command = "trans_cmd_string.cgi?cmd=2138&command=0&loginuse=admin&loginpas="+ pwd +"&user=admin&pwd=" + pwd;

        NativeCaller.TransferMessage(uid, command, 1);

    }

    public void queryFlow() {

        String cardNo = "8986000000000000001";
        String bindUid = "10000001";
        HttpClient.getInstance().post("https://payment.example/G4/v1/card/show", FlowInfoActivity.buildCardBody(bindUid, cardNo), new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    LogUtils.log("vst",response.getBody());
                    // Two response shapes are handled: one with lPFlow shows card state plus flow,
                    // and one tagged platformId "I001" shows leftFlow. Any other body, or a parse
                    // or type error caught below, leaves flowText unchanged.
                    if (jsonObject.has("lPFlow")) {
                        flowText.setText("卡状态：" + jsonObject.getString("cState") + "\r\n剩余流量：" + jsonObject.getInt("lPFlow"));

                    } else {
                        if (jsonObject.has("platformId")) {
                            if (jsonObject.getString("platformId").equals("I001")) {

                                flowText.setText("剩余流量："+jsonObject.getInt("leftFlow"));

                            }
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ApiError error) {
                ToastUtils.show(FlowInfoActivity.this, error.getMessage());
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_info);
        titleText=(TextView)findViewById(R.id.title_text);
        queryButton=(Button)findViewById(R.id.query_flow);
        flowText=(TextView)findViewById(R.id.flow_text);

        sendTransferCommand(VersionChecker.cameraId,VersionChecker.cameraPwd);//发送透传指令
        BridgeService.stateListener=this;
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryFlow();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops an older instance's teardown from clearing a listener that a newer
        // instance has already registered.
        if (BridgeService.stateListener == this) {
            BridgeService.stateListener = null;
        }
    }
}
