/*
 * Form screen for registering and logging in a user by uid, password and name against the
 * HttpClient API, with push setup on start. On creation it binds views and starts the push
 * services through LifecycleManager, then fills the password field with the push client id. Each
 * of the three request buttons rebuilds both signed request objects from the current field text,
 * checks that no field is empty, and sends one request. Responses and errors are shown only as
 * toasts. The submit button opens MessageActivity, and get_push_id reloads the client id into the
 * password field.
 */
package com.weldevo.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldevo.demo.bean.RegisterRequest;
import com.weldevo.demo.bean.LoginRequest;
import com.weldevo.demo.bean.ApiError;
import com.weldevo.demo.bean.ApiResponse;
import com.weldevo.demo.utils.SignUtils;
import com.weldevo.demo.utils.ToastUtils;

import http.RequestType;
import http.HttpClient;
import http.ResponseCallback;

import app.lifecycle.LifecycleManager;

public class IpConnectActivity extends Activity implements View.OnClickListener {

    private EditText uidInput;
    private EditText pwdInput;
    private EditText nameInput;

    private Button submitButton;
    /**
     * Both request fields stay null until buildRequests runs on the first request-button tap, and
     * are replaced on every later tap.
     */
    private RegisterRequest registerRequest = null;

    private LoginRequest loginRequest = null;

    private Class pushServiceClass = DemoPushService.class;

    private void sendRegisterRequest() {
        HttpClient.getInstance().send(RequestType.REGISTER, registerRequest, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                ToastUtils.show(IpConnectActivity.this, response.getBody());
            }

            @Override
            public void onError(ApiError error) {
                ToastUtils.show(IpConnectActivity.this, error.getMessage());
            }
        });
    }

    private void buildRequests() {
        registerRequest = new RegisterRequest();
        // Keeps the first 10 digits of the millisecond clock, which equals whole seconds while the
        // value has 13 digits; e.g. 1234567890123 becomes "1234567890".
        String timestamp = ("" + System.currentTimeMillis()).substring(0, 10);
        registerRequest.setTimestamp(timestamp);
        String nonce = SignUtils.generateNonce();
        registerRequest.setNonce(nonce);
        // The signature covers only the secret, timestamp and nonce, not the uid, password or name
        // set below.
        String sign = SignUtils.sign("YOUR_APP_SECRET",timestamp,nonce);
        registerRequest.setSign(sign);
        registerRequest.setPassword(pwdInput.getText().toString());
        // The uid is upper-cased before sending, so "ab12" and "AB12" produce the same request.
        registerRequest.setUid(uidInput.getText().toString().toUpperCase());
        registerRequest.setName(nameInput.getText().toString());


        loginRequest = new LoginRequest();

        // Timestamp and nonce are taken again rather than reused, so the login request gets its
        // own nonce and signature.
        String timestamp2 = ("" + System.currentTimeMillis()).substring(0, 10);
        loginRequest.setTimestamp(timestamp2);
        String nonce2 = SignUtils.generateNonce();
        loginRequest.setNonce(nonce2);
        String sign2 = SignUtils.sign("YOUR_APP_SECRET",timestamp2,nonce2);
        loginRequest.setSign(sign2);
        loginRequest.setPassword(pwdInput.getText().toString());
        loginRequest.setUid(uidInput.getText().toString().toUpperCase());
        loginRequest.setName(nameInput.getText().toString());
        loginRequest.setLanguage("zh");


    }



    private void bindViews() {
        uidInput = (EditText) findViewById(R.id.uid_input);
        pwdInput = (EditText) findViewById(R.id.pwd_input);
        nameInput = (EditText) findViewById(R.id.name_input);
        submitButton=(Button)findViewById(R.id.submit_button);
        findViewById(R.id.get_push_id).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void sendLoginRequest() {
        HttpClient.getInstance().send(RequestType.LOGIN, registerRequest, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                ToastUtils.show(IpConnectActivity.this, response.getBody());
            }

            @Override
            public void onError(ApiError error) {
                ToastUtils.show(IpConnectActivity.this, error.getMessage());
            }
        });
    }


    /**
     * A field holding only spaces counts as filled, because the text is compared to "" without
     * trimming.
     */
    private boolean isNotEmpty(EditText editText){

        String input = editText.getText().toString();

        if (input.equals("")) {
            ToastUtils.show(this,"存在输入框为空");
            return false;
        }
        return true;
    }

    private boolean validateInputs() {
        // The && chain stops at the first empty field, so only one toast appears, checked in the
        // order name, password, uid.
        return isNotEmpty(nameInput)
                && isNotEmpty(pwdInput)
                && isNotEmpty(uidInput);
    }

    private void initPush() {
        LifecycleManager.getInstance().bindPushService(getApplicationContext(), pushServiceClass);
        LifecycleManager.getInstance().registerIntentService(getApplicationContext(), DemoIntentService.class);
        String clientId=LifecycleManager.getInstance().getClientId(this);
        // The client id is written into the password field, so it becomes the password sent later
        // unless the user edits it.
        pwdInput.setText(clientId);
    }

    private void sendLoginWithLanguageRequest() {
        HttpClient.getInstance().send(RequestType.LOGIN_WITH_LANGUAGE, loginRequest, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                ToastUtils.show(IpConnectActivity.this, response.getBody());
            }

            @Override
            public void onError(ApiError error) {
                ToastUtils.show(IpConnectActivity.this, error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Request buttons build the requests before validating, so the objects are always
        // refreshed from the fields even when the check then fails and nothing is sent.
        switch (v.getId()) {
            case R.id.submit_button:
                startActivity(new Intent(this,MessageActivity.class));
                break;
            case R.id.get_push_id:
                String clientId=LifecycleManager.getInstance().getClientId(this);
                pwdInput.setText(clientId);
                break;
            case R.id.button1:
                buildRequests();
                if(validateInputs()) {
                    sendRegisterRequest();
                }
                break;
            case R.id.button2:
                buildRequests();
                if(validateInputs()) {
                    sendLoginRequest();
                }
                break;
            case R.id.button3:
                buildRequests();
                if(validateInputs()) {
                    sendLoginWithLanguageRequest();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_connect);
        bindViews();
        // bindViews must run first, because initPush writes to pwdInput, which is null until it is
        // bound.
        initPush();
    }
}
