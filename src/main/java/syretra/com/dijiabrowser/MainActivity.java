/*
 * Runs a full-screen WebView browser whose pages reach device data, location, vibration, voice
 * clips, QR scanning and receipt printing through two JavaScript bridges, with native results
 * returned by loading javascript: URLs. A home panel of eight favorite slots is kept in a SQLite
 * table keyed by Orderid and mirrored into TextViews, and slot 1 is the start page, which a login
 * dialog fills when it is empty. Printer broadcasts feed isConnected and connectionState, which
 * the page polls; connections are set up in onActivityResult and print jobs run on TaskExecutor.
 * File inputs are answered through filePathCallback, which the camera, gallery and cancel paths
 * each answer once and then clear. onCreate must call requestFeature before setContentView and
 * initViews before it changes webView settings.
 */
package syretra.com.dijiabrowser;

import printer.NamedThreadFactory;
import printer.PrintCommands;
import printer.PrinterWifiThread;
import printer.TaskExecutor;
import printer.ToastHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.usb.UsbManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import syretra.com.dijiabrowser.base.BaseDialogSubmitListener;
import syretra.com.dijiabrowser.bean.Gps;
import syretra.com.dijiabrowser.ble.BluetoothDeviceList;
import syretra.com.dijiabrowser.ble.DeviceConnFactoryManager;
import syretra.com.dijiabrowser.ble.PrinterCommand;
import syretra.com.dijiabrowser.uis.BaseAct;
import syretra.com.dijiabrowser.utils.ClickThrottle;
import syretra.com.dijiabrowser.utils.ConfirmCallback;
import syretra.com.dijiabrowser.utils.ConfirmDialog;
import syretra.com.dijiabrowser.utils.DebugLog;
import syretra.com.dijiabrowser.utils.DeviceIdUtils;
import syretra.com.dijiabrowser.utils.SalesDataClient;
import syretra.com.dijiabrowser.utils.SpUtils;
import syretra.com.dijiabrowser.utils.StringUtil;
import syretra.com.dijiabrowser.utils.ThreadUtils;
import syretra.com.dijiabrowser.utils.ToastUtils;
import syretra.com.dijiabrowser.utils.VibrateUtils;
import syretra.com.dijiabrowser.utils.VoicePlayer;
import syretra.com.dijiabrowser.utils.WebUrlLoader;
import syretra.com.dijiabrowser.utils.X5WebView;
import syretra.com.dijiabrowser.widget.TestView;

import db.FavoriteDbHelper;
import dialog.LoginDialog;
import location.LocationHelper;
import text.TextCheck;
import voice.VoiceWindowLifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.NativeNui;
import com.bumptech.glide.Glide;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hjq.window.EasyWindow;
import com.weldevo.demo.StartActivity;
import com.weldevo.demo.utils.BridgeManager;
import com.weldevo.demo.utils.CallPhraseHelper;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import app.webview.WebResourceRequest;
import app.webview.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kr.co.namee.permissiongen.PermissionGen;


/**
 * The activity is also the click listener for the toolbar icons, a gesture listener whose
 * callbacks only print, and the accelerometer listener that onResume registers and onPause
 * removes.
 */
public class MainActivity extends BaseAct implements View.OnClickListener, GestureDetector.OnGestureListener, SensorEventListener {
    /**
     * Minimum number of same-direction move events for each leg of the zigzag gesture in the
     * webView touch listener; with 8, each of the three legs needs at least eight moves before the
     * direction flips.
     */
    private static int swipeThreshold = 8;
    private static final String logTag = MainActivity.class.getSimpleName();
    public static final int DEFAULT_PRINTER_ID = 0;


    /**
     * Pending file-chooser callbacks. clearFileCallbacks answers both with null, and camera and
     * gallery results answer filePathCallback; each is set to null after one answer, so a later
     * result cannot reply twice.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Request codes for startActivityForResult; onActivityResult sends REQUEST_CODE_CAMERA results
     * to cameraImageUri and REQUEST_CODE_ALBUM results to handleImagePickResult.
     */
    private static final int REQUEST_CODE_CAMERA = 121;
    private static final int REQUEST_CODE_ALBUM = 10;
    /**
     * Set by takePhoto and recordVideo just before the capture app launches; cameraImageUri is the
     * FileProvider URI handed to the page when the capture returns OK, and the next capture
     * overwrites both.
     */
    private String cameraImagePath;
    private Uri cameraImageUri;

    /**
     * Set while the chooser's accept types are scanned and reset after the video menu is shown, so
     * every chooser call starts from false unless it finds a video type.
     */
    private boolean isVideoCapture;

    private SensorManager sensorManager;
    private ImageView logoView;

    ImageView startIcon;
    AutoCompleteTextView urlInput;
    Button saveSlot7Button;

    ImageView toggleWebButton;
    View homePanel;
    Button saveSlot6Button;

    LinearLayout bottomBar;
    Button saveSlot5Button;

    ImageView upButton;
    Button saveSlot4Button;

    /**
     * Writable database from dbHelper, opened in initViews and reopened by the home button;
     * saveSlot1 and saveCurrentPageToSlot assume it is already open.
     */
    SQLiteDatabase favoriteDb;
    ImageView scanButton;
    Button saveSlot3Button;

    ImageView homeButton;
    Button saveSlot2Button;

    ProgressBar loadingBar;
    Button saveSlot1Button;
    Button saveSlot8Button;

    /**
     * Last text submitted from the address box by loadUrlFromInput.
     */
    String pendingUrl;

    /**
     * Eight favorite rows on the home panel. Each slotNLayout opens its slot, and the matching
     * slotNTitle and slotNUrl show the stored title and URL; the URL label is what
     * openFavoriteSlot actually loads.
     */
    LinearLayout slot1Layout;
    LinearLayout slot2Layout;
    LinearLayout slot3Layout;
    LinearLayout slot4Layout;
    LinearLayout slot5Layout;
    LinearLayout slot6Layout;
    LinearLayout slot7Layout;
    LinearLayout slot8Layout;

    /**
     * Continuous-print bookkeeping read by printerStateReceiver: while isQueryingPrinter is true,
     * each query-state broadcast increments queryCount and shows it in a toast.
     */
    private boolean isQueryingPrinter = false;
    private int queryCount = 0;

    /**
     * Remaining continuous sends. startPrinterStatusTimer decrements it on each send, and a
     * negative value makes the receiver ignore query broadcasts.
     */
    private int printerRetryCount;
    /**
     * Connection snapshot exposed to page script through JsBridge.isConnected and
     * isConnectedState; the receiver and onActivityResult only write the pairs false/0, false/2
     * and true/2.
     */
    private boolean isConnected;
    private int connectionState = 0;

    /**
     * getConnectionDescription starts a new thread here each time it describes a Wi-Fi connection.
     */
    private PrinterWifiThread wifiPrintThread;

    private SoundPool soundPool;

    /**
     * Most recent fix delivered by LocationHelper; showGPSLocation replays it to the page without
     * a new lookup.
     */
    private Gps lastGps;

    TextView slot1Title;
    TextView slot2Title;
    TextView slot3Title;
    TextView slot4Title;
    TextView slot5Title;
    TextView slot6Title;
    TextView slot7Title;
    TextView slot8Title;

    TextView slot1Url;
    TextView slot2Url;
    TextView slot3Url;
    TextView slot4Url;
    TextView slot5Url;
    TextView slot6Url;
    TextView slot7Url;
    TextView slot8Url;

    protected long clickIntervalMs = 300;
    protected long lastActionTime = 0L;


    /**
     * Created at field initialization with the activity as context; the database itself is opened
     * later, in initViews.
     */
    final FavoriteDbHelper dbHelper = new FavoriteDbHelper(this);


    private void logMessage(String m) {
        Log.d("home", m);
    }


    private TestView testView;


    /**
     * Built with the activity as its listener; the listener callbacks below only print.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);

    /**
     * Positions of the second pointer at its down and up events, recorded in the two-finger branch
     * of the webView touch listener.
     */
    float x1 = 0;
    float x2=0;
    float y1 = 0;
    float y2=0;

    ArrayList<String> historyList = new ArrayList<>();


    /**
     * Zigzag gesture state: the Y and X at touch-down, the last X seen, which of the three legs
     * are complete, and the move count of the current leg, where 10001 marks the gesture as failed
     * until the next touch-down.
     */
    private float gestureStartY = 0;
    private float lastGestureX = 0;

    private boolean swipeStageOne = false;
    private boolean swipeStageTwo = false;
    private boolean swipeStageThree = false;
    private int swipeCount = 0;

    /**
     * Created on the thread that builds the activity, so its posts run on the main looper;
     * onDestroy removes everything still queued.
     */
    public Handler mainHandler = new Handler();
    private TaskExecutor taskExecutor;
    /**
     * Location permissions checked in onStart; collectMissingPermissions copies any that are not
     * yet granted into missingPermissions for requestMissingPermissions.
     */
    private String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    ArrayList<String> missingPermissions = new ArrayList<>();


    /**
     * True while the voice window from showLoadingDialog is open; toggleVoiceRecording uses it to
     * choose between showing and dismissing the window.
     */
    boolean permissionDialogShowing = false;
    private EasyWindow loadingDialog;

    /**
     * Time of the last back press that only showed the exit toast; handleBackPress measures the
     * next press against it.
     */
    private long lastBackPressTime = 0L;

    @SuppressLint("Range")
    @Override
    public void onClick(View v) {
        // Routes toolbar icon clicks. The home case re-reads slot 1's URL from the database
        // instead of its label, so it loads whatever was last stored.
        switch (v.getId()) {
            case R.id.home: {
                String url = "";
                // Any database failure is swallowed, url stays empty, and the empty string is
                // passed to WebUrlLoader unchanged.
                try {
                    favoriteDb = dbHelper.getWritableDatabase();
                    Cursor c = favoriteDb.query("favorite", null, "Orderid='1'", null, null, null, null);
                    // Only the first matching row is read; with no row, url stays empty.
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        url = c.getString(c.getColumnIndex("URL"));
                    }
                    c.close();
                } catch (Exception e) {

                }
                WebUrlLoader.loadUrl(webView, url);
                break;
            }
            case R.id.scan:
                startQrScan();
                break;
            case R.id.toggle:
                toggleWebView();
                break;
            case R.id.start:
                loadUrlFromInput();
                break;
            case R.id.up:
                showWebViewOnly();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen receives every result first. Only codes 10 and 11 are handled here, and an
        // empty grantResults, as after an interrupted request, leaves both silent.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // If the first permission is denied, a toast asks the user to allow it; if it is granted,
        // the page reloads so script can query the data again.
        if (requestCode == 10) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("请允许获取手机信息");
                } else {
                    webView.reload();
                }
            }
        } else if (requestCode == 11) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("请允许获取手机Wifi信息");
                } else {
                    webView.reload();
                }
            }
        }
    }

    /**
     * Exposed to page script under the name JSInterface in onCreate. Its methods run on the
     * WebView's JavaScript bridge thread, not the main thread; getGPSLocation posts to
     * runOnUiThread both before calling LocationHelper and before loading its reply script.
     */
    class JsBridge {
        private String tag = JsBridge.class.getSimpleName();
        private Activity activity;
        private X5WebView webView;

        /**
         * The context must be an Activity, or the cast fails.
         */
        public JsBridge(Context context, X5WebView webView) {
            this.activity = (Activity) context;
            this.webView = webView;
        }

        @JavascriptInterface
        public void btnBleConn() {
            // Delegates to btnBluetoothConn with a null view, which opens the device list; the
            // chosen address returns in onActivityResult under request code 1.
            Log.e(tag, "btnBleConn()");
            btnBluetoothConn(null);
        }

        @JavascriptInterface
        public void mobileBibration(String second) {
            // The argument counts tenths of a second: "5" vibrates for 500 ms after a zero delay.
            // A non-numeric or null argument makes parseInt throw, so delay stays 1 and the pulse
            // lasts 100 ms.
            int delay = 1;
            Log.e(tag, "mobileBibration()" + second);
            try {
                delay = Integer.parseInt(second);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long[] pattern = {0, delay * 100};
            VibrateUtils.vibrate(MainActivity.this, pattern, false);
        }

        @JavascriptInterface
        public void showDialog(String msg) {
            try {
                Log.e(this.tag, " showDialog(String msg) ");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String isConnected() {
            // Returns the text "true" or "false", because the value goes back to script as a
            // string.
            Log.e(tag, "isConnected:" + isConnected);
            return "" + isConnected;
        }

        @JavascriptInterface
        public String isConnectedState() {
            // Returns "0" when disconnected or after a failure and "2" while connecting or
            // connected, as set by printerStateReceiver and onActivityResult.
            Log.e(tag, "isConnectedState:" + connectionState);
            return "" + connectionState;
        }

        @JavascriptInterface
        public void mobileReload(String second) {
            // The argument is only logged; the reload happens at once.
            Log.e(tag, "mobileReload()" + second);
            if (webView != null) {
                webView.reload();
            }
        }

        @JavascriptInterface
        public void mobileClear() {
            // clearCache(true) clears the disk cache files as well as the memory cache.
            Log.e(tag, "mobileClear()");
            if (webView != null) {
                webView.clearCache(true);
            }
        }

        @JavascriptInterface
        public void print(String typeTitle, String value, String qrCodeLink) {
            // Passes the three strings to printTicket, which checks the printer connection and
            // either queues the job or shows a no-printer toast.
            Log.e(tag, "print() title:" + typeTitle + "  content:" + value + "  qrcode:" + qrCodeLink);
            printTicket(typeTitle, value, qrCodeLink);
        }

        @JavascriptInterface
        public void setUserinfo(String id, String role) {
            Log.e(this.tag, "setUserinfo->> userId:" + id + "  flag:" + role);
            // Empty values leave the previously stored USER_ID and USER_FLAG unchanged.
            if (TextCheck.isNotEmpty(id)) {
                SpUtils.putString("USER_ID", id);
            }
            if (TextCheck.isNotEmpty(role)) {
                SpUtils.putString("USER_FLAG", role);
            }

            // The header is blanked before the lookup starts, so readers see an empty value, never
            // the previous user's, until the background request stores the new one; if the request
            // or the parse fails, the header stays empty.
            SpUtils.putString("USER_URL_HEADER", "");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The lookup takes role as its query value even when role was empty and
                    // therefore not stored above.
                    final String answer = SalesDataClient.request("http://portal.example/getyuming.asp?ku=" + role);
                    JSONObject json;
                    try {
                        json = JSON.parseObject(answer);
                    } catch (JSONException e) {
                        return;
                    }
                    if (json == null) {
                        return;
                    }
                    // Only https values go through WebUrlLoader.rewriteHost; other values are
                    // stored as returned.
                    String urlHeader = json.getString("url");
                    if (TextCheck.isNotEmpty(urlHeader)) {
                        if (urlHeader.startsWith("https://")) {
                            urlHeader = WebUrlLoader.rewriteHost(urlHeader);
                        }
                    }

                    Log.e(tag, "----->urlHeader:" + urlHeader);
                    SpUtils.putString("USER_URL_HEADER", urlHeader);
                }
            }).start();

        }

        @JavascriptInterface
        public void startVideo(String id, String password, String role) {
            Log.e(tag, "startVideo() devieid:" + id + "  role:" + role);
            // Role "0" maps to 0 and "1" to 1. Anything else leaves -1 for StartActivity,
            // including null, which throws inside the try.
            int roleInt = -1;
            try {
                if (role.equalsIgnoreCase("0")) {
                    roleInt = 0;
                }

                if (role.equalsIgnoreCase("1")) {
                    roleInt = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            StartActivity.start(activity, id, password, roleInt);
        }

        @JavascriptInterface
        public void getGPSLocation() {
            Log.e(tag, "getGPSLocation()");
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback stores the fix in lastGps first, then answers the page on the
                    // main thread by loading javascript:showGPS with longitude and latitude as
                    // quoted strings.
                    LocationHelper.getInstance().getCurrentLocation(MainActivity.this, new LocationHelper.GpsResultCallback() {
                        @Override
                        public void onResult(Gps gps) {

                            MainActivity.this.lastGps = gps;
                            try {
                                Log.e(JsBridge.this.tag, "定位:" + gps.getLongitude() + "  " + gps.getLatitude() + "  ");
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (webView != null) {
                                            if (gps != null) {
                                                WebUrlLoader.loadUrl(webView, "javascript:showGPS('" + gps.getLongitude() + "', '" + gps.getLatitude() + "')");
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void showGPSLocation() {
            // Replays lastGps without a new lookup; until a fix has been stored, it does nothing.
            Log.e(tag, "showGPSLocation()");
            if (webView != null) {
                if (lastGps != null) {
                    WebUrlLoader.loadUrl(webView, "javascript:showGPS('" + lastGps.getLongitude() + "', '" + lastGps.getLatitude() + "')");
                }
            }
        }

        @JavascriptInterface
        public void refresh() {
            try {
                if (webView != null) {
                    webView.reload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Index into DeviceConnFactoryManager.getManagers() used by every printer call; only request
     * code 17 in onActivityResult changes it, taking the value from the id extra.
     */
    private int printerIndex = 0;

    /**
     * Turns printer broadcasts into isConnected and connectionState and drives the
     * continuous-print loop. It is registered in onCreate, registered again for request code 17,
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver printerStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action_connect_state":
                    int state = intent.getIntExtra("state", -1);
                    int deviceId = intent.getIntExtra("id", -1);
                    switch (state) {
                        // Only this first state is filtered by device id; the other states update
                        // the fields no matter which printer sent them.
                        case 144:
                            if (printerIndex == deviceId) {
                                Log.e(logTag, "connection is lost");
                                Log.e(logTag, "连接状态：未连接");

                                isConnected = false;
                                connectionState = 0;
                            }
                            break;
                        // This state and the connected state both set connectionState to 2, so
                        // isConnectedState reads the same for both; only isConnected tells them
                        // apart.
                        case 288:
                            Log.e(logTag, "连接状态：连接中");
                            isConnected = false;
                            connectionState = 2;
                            break;
                        case 1152:
                            // getConnectionDescription is called here only to build the log line,
                            // but on a Wi-Fi link it also starts a PrinterWifiThread.
                            Log.e(logTag, getString(R.string.str_conn_state_connected) + "\n" + getConnectionDescription());
                            isConnected = true;
                            connectionState = 2;
                            break;
                        case 576:
                            // The failure state is the only one that shows a toast.
                            ToastHelper.show(MainActivity.this, getString(R.string.str_conn_fail));
                            Log.e(logTag, "连接状态：未连接");
                            isConnected = false;
                            connectionState = 0;
                            break;
                    }
                    break;
                case "action_query_printer_state":
                    // One step of the loop. A negative retry count ends handling at once; a
                    // non-zero count schedules the next send through startPrinterStatusTimer and
                    // returns before the flag is cleared. Starting from 2, with one broadcast
                    // after each send, the count goes 2, 1, 0, and the third broadcast finds 0 and
                    // clears isQueryingPrinter.
                    if (printerRetryCount < 0) return;

                    if (isQueryingPrinter) {
                        queryCount++;
                        ToastHelper.show(MainActivity.this, getString(R.string.printerstates) + " " + queryCount);
                    }
                    if (printerRetryCount != 0) {
                        startPrinterStatusTimer();
                        return;
                    }
                    isQueryingPrinter = false;
                    break;
            }
        }
    };

    private void registerPrinterReceiver() {
        // The filter covers USB permission, attach and detach, plus the two custom printer
        // actions, but the receiver only acts on the two custom ones.
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("action_query_printer_state");
        filter.addAction("action_connect_state");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // From Android S on, the overload with RECEIVER_EXPORTED is used, so broadcasts from other
        // apps are delivered as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(printerStateReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(printerStateReceiver, filter);
        }
    }

    /**
     * Builds a two-line description of the current printer link by comparing the connection
     * method's toString with four fixed names, for example "WIFI\nIP: <ip>\tPort: <port>". It
     * returns an empty string when there is no manager, the manager is disconnected, or no name
     * matches.
     */
    private String getConnectionDescription() {
        DeviceConnFactoryManager deviceConnFactoryManager = DeviceConnFactoryManager.getManagers()[printerIndex];
        String value = "";
        if (deviceConnFactoryManager == null) return value;
        if (deviceConnFactoryManager.isConnected()) {
            if ("USB" .equals(deviceConnFactoryManager.getConnMethod().toString())) {
                value = "";
                value += "USB\n";
                value += "USB Name: " + deviceConnFactoryManager.getUsbDevice().getDeviceName();
            } else if ("WIFI" .equals(deviceConnFactoryManager.getConnMethod().toString())) {
                value = "";
                value += "WIFI\n";
                value += "IP: " + deviceConnFactoryManager.getWifiIp() + "\t";
                value += "Port: " + deviceConnFactoryManager.getWifiPort();
                // On a Wi-Fi link, each call starts a new PrinterWifiThread with the printer's IP
                // and mainHandler and replaces the field's previous reference.
                wifiPrintThread = new PrinterWifiThread(deviceConnFactoryManager.getWifiIp(), mainHandler);
                wifiPrintThread.start();
            } else if ("BLUETOOTH" .equals(deviceConnFactoryManager.getConnMethod().toString())) {
                value = "";
                value += "BLUETOOTH\n";
                value += "MacAddress: " + deviceConnFactoryManager.getBluetoothMacAddress();
            } else if ("SERIAL_PORT" .equals(deviceConnFactoryManager.getConnMethod().toString())) {
                value = "";
                value += "SERIAL_PORT\n";
                value += "Path: " + deviceConnFactoryManager.getSerialPath() + "\t";
                value += "Baudrate: " + deviceConnFactoryManager.getBaudrate();
            }
        }
        return value;
    }

    /**
     * Returns the connected network's SSID as WifiInfo reports it, or a fixed not-found message
     * when the info is missing, the SSID is empty, or the lookup throws.
     */
    private String getWifiSsid() {
        String defaultValue = "未获取到WIFI名称";
        try {
            WifiManager wifi = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();

            if (!StringUtil.isNull(info) && !StringUtil.isEmpty(info.getSSID())) {
                return info.getSSID();
            }
        } catch (Exception e) {

        }
        return defaultValue;
    }
    private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    /**
     * Builds a two-stream SoundPool on the music stream type and logs the raw resource ids of five
     * clips; getIdentifier returns 0 for a name with no matching resource, which shows in these
     * logs. onDestroy releases the pool.
     */
    private void initSounds() {
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(2);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();
        try {
            int succeedId = getResources().getIdentifier("succeed", "raw", getPackageName());
            int weizaikuId = getResources().getIdentifier("weizaiku", "raw", getPackageName());
            int yipanId = getResources().getIdentifier("yipan", "raw", getPackageName());
            int zxingBeepId = getResources().getIdentifier("zxing_beep", "raw", getPackageName());
            int beepId = getResources().getIdentifier("beep", "raw", getPackageName());

            Log.e(logTag, "succeed:" + succeedId);
            Log.e(logTag, "weizaiku:" + weizaikuId);
            Log.e(logTag, "yipan:" + yipanId);
            Log.e(logTag, "zxing_beep:" + zxingBeepId);
            Log.e(logTag, "beep:" + beepId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts slot 1: it updates the row with Orderid 1 if one exists and inserts it otherwise,
     * then sets the slot 1 labels so openFavoriteSlot and the start page see the new URL without
     * rereading the table. favoriteDb must already be open.
     */
    private void saveSlot1(String title, String url) {
        Cursor cursor = favoriteDb.query("favorite", null, "Orderid='1'", null, null, null, null);
        if (cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put("Title", title);
            values.put("URL", url);
            favoriteDb.update("favorite", values, "Orderid='1'", null);
        } else {
            ContentValues values = new ContentValues();
            values.put("Orderid", "1");
            values.put("Title", title);
            values.put("URL", url);
            favoriteDb.insert("favorite", null, values);
        }
        cursor.close();
        slot1Title.setText(title);
        slot1Url.setText(url);
    }

    /**
     * Stores the current page's title and URL in the given slot with the same update-or-insert
     * pattern as saveSlot1, matching Orderid as text; slots outside 1 to 8 are ignored.
     */
    private void saveCurrentPageToSlot(int slot) {
        // The page must have a URL, because getUrl is dereferenced here before the switch.
        webView.getUrl().trim();
        switch (slot) {
            case 1: {
                // Each case queries only to learn whether the row exists; the cursor is closed
                // after the write and before the labels change.
                Cursor cursor = favoriteDb.query("favorite", null, "Orderid='1'", null, null, null, null);
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.update("favorite", values, "Orderid='1'", null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("Orderid", "1");
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.insert("favorite", null, values);
                }
                cursor.close();
                slot1Title.setText(webView.getTitle());
                slot1Url.setText(webView.getUrl());
                break;
            }
            case 2: {
                Cursor cursor = favoriteDb.query("favorite", null, "Orderid='2'", null, null, null, null);
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.update("favorite", values, "Orderid='2'", null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("Orderid", "2");
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.insert("favorite", null, values);
                }
                cursor.close();
                slot2Title.setText(webView.getTitle());
                slot2Url.setText(webView.getUrl());
                break;
            }
            case 3: {
                Cursor cursor = favoriteDb.query("favorite", null, "Orderid='3'", null, null, null, null);
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.update("favorite", values, "Orderid='3'", null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("Orderid", "3");
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.insert("favorite", null, values);
                }
                cursor.close();
                slot3Title.setText(webView.getTitle());
                slot3Url.setText(webView.getUrl());
                break;
            }
            case 4: {
                Cursor cursor = favoriteDb.query("favorite", null, "Orderid='4'", null, null, null, null);
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.update("favorite", values, "Orderid='4'", null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("Orderid", "4");
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.insert("favorite", null, values);
                }
                cursor.close();
                slot4Title.setText(webView.getTitle());
                slot4Url.setText(webView.getUrl());
                break;
            }
            case 5: {
                Cursor cursor = favoriteDb.query("favorite", null, "Orderid='5'", null, null, null, null);
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.update("favorite", values, "Orderid='5'", null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("Orderid", "5");
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.insert("favorite", null, values);
                }
                cursor.close();
                slot5Title.setText(webView.getTitle());
                slot5Url.setText(webView.getUrl());
                break;
            }
            case 6: {
                Cursor cursor = favoriteDb.query("favorite", null, "Orderid='6'", null, null, null, null);
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.update("favorite", values, "Orderid='6'", null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("Orderid", "6");
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.insert("favorite", null, values);
                }
                cursor.close();
                slot6Title.setText(webView.getTitle());
                slot6Url.setText(webView.getUrl());
                break;
            }
            case 7: {
                Cursor cursor = favoriteDb.query("favorite", null, "Orderid='7'", null, null, null, null);
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.update("favorite", values, "Orderid='7'", null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("Orderid", "7");
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.insert("favorite", null, values);
                }
                cursor.close();
                slot7Title.setText(webView.getTitle());
                slot7Url.setText(webView.getUrl());
                break;
            }
            case 8: {
                Cursor cursor = favoriteDb.query("favorite", null, "Orderid='8'", null, null, null, null);
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.update("favorite", values, "Orderid='8'", null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("Orderid", "8");
                    values.put("Title", webView.getTitle());
                    values.put("URL", webView.getUrl());
                    favoriteDb.insert("favorite", null, values);
                }
                cursor.close();
                slot8Title.setText(webView.getTitle());
                slot8Url.setText(webView.getUrl());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Switches from the home panel to the page and loads the URL shown in the slot's label rather
     * than the database value, so it uses whatever saveSlot1, saveCurrentPageToSlot or initViews
     * last put there; slots outside 1 to 8 do nothing.
     */
    private void openFavoriteSlot(int slot) {
        switch (slot) {
            case 1:
                homePanel.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                WebUrlLoader.loadUrl(webView, slot1Url.getText().toString());
                break;
            case 2:
                homePanel.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                WebUrlLoader.loadUrl(webView, slot2Url.getText().toString());
                break;
            case 3:
                homePanel.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                WebUrlLoader.loadUrl(webView, slot3Url.getText().toString());
                break;
            case 4:
                homePanel.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                WebUrlLoader.loadUrl(webView, slot4Url.getText().toString());
                break;
            case 5:
                homePanel.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                WebUrlLoader.loadUrl(webView, slot5Url.getText().toString());
                break;
            case 6:
                homePanel.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                WebUrlLoader.loadUrl(webView, slot6Url.getText().toString());
                break;
            case 7:
                homePanel.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                WebUrlLoader.loadUrl(webView, slot7Url.getText().toString());
                break;
            case 8:
                homePanel.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                WebUrlLoader.loadUrl(webView, slot8Url.getText().toString());
                break;
            default:
                break;
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void handleBackPress() {
        // Exiting takes two presses within 2000 ms. A press at 0 ms shows the toast and records
        // the time, a press at 1500 ms exits, and a press at 2500 ms counts as a new first press.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exitApp();
        }
    }

    // Quits the app when the stored remote switch is set.
    private void checkKillSwitch() {
        // Reads the KILL flag that onCreate's background fetch persists, so once set it ends every
        // later launch before the UI is built, until a fetch stores false.
        if (SpUtils.getBoolean("KILL", false)) {
            exitApp();
            System.exit(-1);
        }
    }

    private void exitApp() {
        // killProcess runs first; the home intent and System.exit come after it in the same try,
        // and any exception is only printed.
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds and wires the home-panel slots, loads the stored favorites into them, configures the
     * WebView with its bridges and its touch, long-press, page and chrome handlers, then loads
     * slot 1 or a bare scheme. The order matters: the labels are found before the table is read
     * into them, webView is assigned before CallPhraseHelper, BridgeManager and the settings use
     * it, and the final load reads slot1Url after the table read.
     */
    @SuppressLint({"JavascriptInterface", "Range"})
    private void initViews() {
        testView = this.findViewById(R.id.testView);
        testView.setParentsAct(this);


        // Each save button stores the page currently shown in its slot, overwriting what was
        // there; the view lookups are limited to the home panel's subtree.
        saveSlot1Button = findViewById(R.id.home_panel).findViewById(R.id.save_slot1);
        saveSlot1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentPageToSlot(1);
            }
        });

        saveSlot2Button = findViewById(R.id.home_panel).findViewById(R.id.save_slot2);
        saveSlot2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentPageToSlot(2);
            }
        });

        saveSlot3Button = findViewById(R.id.home_panel).findViewById(R.id.save_slot3);
        saveSlot3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentPageToSlot(3);
            }
        });
        saveSlot4Button = findViewById(R.id.home_panel).findViewById(R.id.save_slot4);
        saveSlot4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentPageToSlot(4);
            }
        });
        saveSlot5Button = findViewById(R.id.home_panel).findViewById(R.id.save_slot5);
        saveSlot5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentPageToSlot(5);
            }
        });
        saveSlot6Button = findViewById(R.id.home_panel).findViewById(R.id.save_slot6);
        saveSlot6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentPageToSlot(6);
            }
        });
        saveSlot7Button = findViewById(R.id.home_panel).findViewById(R.id.save_slot7);
        saveSlot7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentPageToSlot(7);
            }
        });
        saveSlot8Button = findViewById(R.id.home_panel).findViewById(R.id.save_slot8);
        saveSlot8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentPageToSlot(8);
            }
        });

        // Tapping a slot row opens its stored URL through openFavoriteSlot.
        slot1Layout = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot1);
        slot1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFavoriteSlot(1);
            }
        });
        slot2Layout = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot2);
        slot2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFavoriteSlot(2);
            }
        });

        slot3Layout = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot3);
        slot3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFavoriteSlot(3);
            }
        });

        slot4Layout = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot4);
        slot4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFavoriteSlot(4);
            }
        });

        slot5Layout = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot5);
        slot5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFavoriteSlot(5);
            }
        });
        slot6Layout = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot6);
        slot6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFavoriteSlot(6);
            }
        });
        slot7Layout = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot7);
        slot7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFavoriteSlot(7);
            }
        });
        slot8Layout = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot8);

        slot8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFavoriteSlot(8);
            }
        });

        // The label views must be found before the table read below, because the read writes into
        // them.
        slot1Title = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot1_title);
        slot2Title = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot2_title);
        slot3Title = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot3_title);
        slot4Title = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot4_title);
        slot5Title = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot5_title);
        slot6Title = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot6_title);
        slot7Title = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot7_title);
        slot8Title = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot8_title);

        slot1Url = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot1_url);
        slot2Url = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot2_url);
        slot3Url = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot3_url);
        slot4Url = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot4_url);
        slot5Url = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot5_url);
        slot6Url = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot6_url);
        slot7Url = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot7_url);
        slot8Url = findViewById(R.id.home_panel).findViewById(R.id.favorite_slot8_url);

        // One try covers all eight reads: if any read throws, the later slots keep empty labels
        // and the error is discarded.
        try {
            favoriteDb = dbHelper.getWritableDatabase();

            // Orderid is matched as the text '1' through '8'; a missing row leaves that slot's
            // labels unchanged.
            Cursor cr = favoriteDb.query("favorite", null, "Orderid='1'", null, null, null, null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                slot1Title.setText(cr.getString(cr.getColumnIndex("Title")));
                slot1Url.setText(cr.getString(cr.getColumnIndex("URL")));
                Log.e("aini", "cr.getString()" + cr.getString(cr.getColumnIndex("URL")));
            }
            cr.close();

            cr = favoriteDb.query("favorite", null, "Orderid='2'", null, null, null, null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                slot2Title.setText(cr.getString(cr.getColumnIndex("Title")));
                slot2Url.setText(cr.getString(cr.getColumnIndex("URL")));
            }
            cr.close();

            cr = favoriteDb.query("favorite", null, "Orderid='3'", null, null, null, null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                slot3Title.setText(cr.getString(cr.getColumnIndex("Title")));
                slot3Url.setText(cr.getString(cr.getColumnIndex("URL")));
            }
            cr.close();

            cr = favoriteDb.query("favorite", null, "Orderid='4'", null, null, null, null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                slot4Title.setText(cr.getString(cr.getColumnIndex("Title")));
                slot4Url.setText(cr.getString(cr.getColumnIndex("URL")));
            }
            cr.close();

            cr = favoriteDb.query("favorite", null, "Orderid='5'", null, null, null, null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                slot5Title.setText(cr.getString(cr.getColumnIndex("Title")));
                slot5Url.setText(cr.getString(cr.getColumnIndex("URL")));
            }
            cr.close();

            cr = favoriteDb.query("favorite", null, "Orderid='6'", null, null, null, null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                slot6Title.setText(cr.getString(cr.getColumnIndex("Title")));
                slot6Url.setText(cr.getString(cr.getColumnIndex("URL")));
            }
            cr.close();

            cr = favoriteDb.query("favorite", null, "Orderid='7'", null, null, null, null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                slot7Title.setText(cr.getString(cr.getColumnIndex("Title")));
                slot7Url.setText(cr.getString(cr.getColumnIndex("URL")));
            }
            cr.close();

            cr = favoriteDb.query("favorite", null, "Orderid='8'", null, null, null, null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                slot8Title.setText(cr.getString(cr.getColumnIndex("Title")));
                slot8Url.setText(cr.getString(cr.getColumnIndex("URL")));
            }
            cr.close();
        } catch (Exception e) {

        }

        // The scan, toggle, home and up icons route through this activity's onClick.
        scanButton = findViewById(R.id.scan);
        scanButton.setOnClickListener(this);
        loadingBar = findViewById(R.id.loading);

        toggleWebButton = findViewById(R.id.toggle);
        toggleWebButton.setOnClickListener(this);

        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(this);

        urlInput = findViewById(R.id.url_input);

        upButton = findViewById(R.id.up);
        upButton.setOnClickListener(this);

        bottomBar = findViewById(R.id.relativeLayout_toolbar);

        homePanel = findViewById(R.id.home_panel);


        webView = findViewById(R.id.webview);

        // Both helpers receive the same WebView and activity, and this must happen after webView
        // is found just above.
        CallPhraseHelper.getInstance().setWebView(webView);
        CallPhraseHelper.getInstance().setActivity(this);

        BridgeManager.getInstance().setWebView(webView);
        BridgeManager.getInstance().setActivity(this);

        webView.getSettings().setMixedContentMode(0);
        final WebSettings webSettings = webView.getSettings();
        webSettings.O(true);
        webSettings.OOO0OOO(true);
        webSettings.OO0OOO(true);

        webSettings.OOOO0OO(false);

        webSettings.O0O(true);
        webSettings.OOO0OOO(true);
        webSettings.OOOOO0O(false);
        webSettings.OO(true);


        webSettings.OOO0O(true);
        webSettings.OOOO0O(true);

        webSettings.O0OOO(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);


        // The app cache, the web database and the geolocation database live in private directories
        // from getDir, which creates each directory if it is missing.
        String applicationCachePath = this.getDir("appcache", MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(applicationCachePath);
        String databasePath = this.getDir("databases", MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        String geolocationDatabasePath = this.getDir("geolocation", MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setMixedContentMode(0);

        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Text edits pass false, which onSearchTextChanged ignores; only the zigzag
                // gesture passes true and reveals the bottom bar.
                onSearchTextChanged(false);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });

        // Second bridge, exposed as miqiyun, offering device identifiers, the Wi-Fi name and a
        // small action dispatcher; like JsBridge, its methods are called on the bridge thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String mac() {
                // Returns getMacAddress, which reports the connected access point's BSSID, not
                // this device's own address.
                return getMacAddress(MainActivity.this);
            }

            @JavascriptInterface
            public String getDeviceID() {
                String uid = DeviceIdUtils.getDeviceUniqueId(MainActivity.this);
                Log.e("device", "deviceId= " + uid);
                return uid;
            }

            @JavascriptInterface
            public String getPhone() {
                return getPhoneNumber();
            }

            @JavascriptInterface
            public String getNetworkInfo() {
                // getNetworkInfo and GetMyWifiName are two names for the same SSID lookup.
                return getWifiSsid();
            }

            @JavascriptInterface
            public String GetMyWifiName() {
                return getWifiSsid();
            }


            @JavascriptInterface
            public void action(String methodName, String args) {
                DebugLog.log("method:" + methodName);
                // Dispatches on methodName: three names play voice clips by resource name,
                // scanCode opens the scanner, whose result comes back through
                // OnMiqiyunMessageHandled, and unknown names are ignored.
                switch (methodName) {
                    case "haveDisk":
                        VoicePlayer.getInstance().play("yipan", new VoicePlayer.VoiceCompleteListener() {
                            @Override
                            public void onNextComplete() {
                                Log.e(logTag, "AudioTask play # ENTER ... 111111");
                            }
                        });

                        break;
                    case "scanCode":
                        startQrScan();
                        break;
                    case "correct":
                        VoicePlayer.getInstance().play("succeed", new VoicePlayer.VoiceCompleteListener() {
                            @Override
                            public void onNextComplete() {
                                Log.e(logTag, "AudioTask play # ENTER ... 111111");
                            }
                        });

                        break;
                    case "inStock":
                        VoicePlayer.getInstance().play("weizaiku", new VoicePlayer.VoiceCompleteListener() {

                            @Override
                            public void onNextComplete() {
                                Log.e(logTag, "AudioTask play # ENTER ... 111111");
                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        }, "miqiyun");

        // Returns false on every path except a recognized zigzag at ACTION_UP, so the WebView
        // still scrolls and clicks normally; only single-finger and two-finger events are
        // examined.
        webView.setOnTouchListener(new View.OnTouchListener() {
            // Touch-down times of the last ten taps, oldest first.
            long[] mHits = new long[10];

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int fingerTop = motionEvent.getPointerCount();
                if (fingerTop == 1) {
                    float x = motionEvent.getX();
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                        // Several quick taps in a row toggle the voice window.
                        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);

                        // Ten touch-downs within 2400 ms fire the toggle; with taps 200 ms apart,
                        // the tenth finds the oldest only 1800 ms back. Another tap inside the
                        // window passes the check again, so repeated toggles depend on the
                        // throttle in toggleVoiceRecording.
                        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                        if (mHits[0] >= (SystemClock.uptimeMillis() - 2400)) {
                            toggleVoiceRecording();
                        }
                        // Every touch-down restarts the zigzag at the first leg and records the
                        // starting point.
                        swipeStageOne = false;
                        swipeStageTwo = false;
                        swipeStageThree = false;
                        swipeCount = 0;
                        gestureStartY = motionEvent.getY();
                        lastGestureX = x;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                        float deltaY = motionEvent.getY() - gestureStartY;
                        Log.e("actionup", "action up: " + swipeStageOne + "," + swipeStageTwo + "," + swipeStageThree + " > " + swipeCount + " >> " + deltaY + " maxCount=" + swipeThreshold);
                        // Accepts either all three legs complete, or two legs complete with at
                        // least swipeThreshold leftward moves already counted in the third leg
                        // when the finger lifts.
                        if (swipeStageOne && swipeStageTwo && swipeStageThree) {
                            onSearchTextChanged(true);
                            return true;
                        }
                        if (swipeStageOne && swipeStageTwo && swipeCount >= swipeThreshold) {
                            onSearchTextChanged(true);
                            return true;
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Tracks a left-right-left zigzag; 10001 marks the gesture as broken.
                    if (swipeCount >= 10000) {
                        // A failed gesture ignores moves until the next touch-down, and returning
                        // here also skips the lastGestureX update.
                        return false;
                    } else if (!swipeStageOne) {
                        // In leg one, an equal or smaller X counts as a leftward move. The first
                        // rightward move either closes the leg, if at least swipeThreshold moves
                        // were counted, or fails the gesture: 8 leftward moves and then a
                        // rightward one succeed, while 5 and then a rightward one fail.
                        if (x <= lastGestureX) {
                            swipeCount++;
                        } else if (swipeCount >= swipeThreshold) {
                            swipeStageOne = true;
                            swipeCount = 0;
                        } else {
                            swipeCount = 10001;
                        }
                    } else if (!swipeStageTwo) {
                        // Leg two counts rightward moves. A leftward move closes the leg if enough
                        // moves were counted and otherwise only restarts the count, so a short
                        // rightward run does not fail the gesture.
                        if (x >= lastGestureX) {
                            swipeCount++;
                        }else  {
                            if (swipeCount >= swipeThreshold) {
                                swipeStageTwo = true;
                            }
                            swipeCount = 0;
                        }
                    } else if (!swipeStageThree) {
                        // Leg three mirrors leg two with leftward moves.
                        if (x <= lastGestureX) {
                            swipeCount++;
                        } else {
                            if (swipeCount >= swipeThreshold) {
                                swipeStageThree = true;
                            }
                            swipeCount = 0;
                        }
                    } else {
                        // Once all three legs are complete, any rightward move fails the gesture.
                        if (x > lastGestureX) {
                            swipeCount = 10001;
                        }
                    }
                    }
                    lastGestureX = x;
                } else if (fingerTop == 2) {
                    // These compare getAction as a whole, so x1, y1, x2 and y2 are recorded only
                    // for the second pointer going down or up.
                    if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                        x1 = motionEvent.getX();
                        y1 = motionEvent.getY();
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
                        x2 = motionEvent.getX();
                        y2 = motionEvent.getY();
                    }
                }

                return false;
            }
        });


        // Returns false so the WebView's own long-press handling still runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                int type = result.getType();
                // For the three hit-test types checked here, the extra is passed to
                // saveImageFromUrl as the image URL to download.
                if (type == 5 || type == 6 || type == 8) {
                    String path = result.getExtra();
                    saveImageFromUrl(path);
                }
                return false;
            }
        });


        // Sends special schemes outside the page and keeps the address box and the progress bar in
        // step with loading.
        webView.setWebViewClient(new WebViewClient() {
            long[] mHits2 = new long[5];

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("aini", "should url: " + url);
                System.arraycopy(mHits2, 1, mHits2, 0, mHits2.length - 1);
                mHits2[mHits2.length - 1] = SystemClock.uptimeMillis();

                // tel: links never navigate. With a number, a confirm dialog is built, and a yes
                // opens the dialer prefilled through ACTION_DIAL, which places no call; a bare
                // "tel:" is simply swallowed.
                if (url.startsWith("tel:")) {
                    String phone = url.substring(4);
                    if (phone.length() > 0) {
                        logMessage("phone no = " + phone);
                        new ConfirmDialog(MainActivity.this, phone, R.string.call_phone_no, R.string.cancel,new ConfirmCallback() {
                                    @Override
                                    public void onResult(Boolean result) {
                                        if (result) {
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                            startActivity(intent);
                                        }
                                    }
                                })
                        ;
                    }
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                    }
                    return true;
                } else if (url.startsWith("weiyunweb:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    openExternalIntent(url);
                    return false;
                } else if (url.contains("platformapi") && url.contains("startapp")) {
                    openExternalIntent(url);
                    return false;
                }


                return false;
            }


            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                String url = webView.getUrl();
                if (url != null && url.equals("about:blank")) {
                    urlInput.setText("https://");
                }else {
                    urlInput.setText(url);
                }
                urlInput.setSelection(urlInput.getText().length());
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // Finishing a page and every error callback hide the progress bar;
                // onProgressChanged shows it again for values below 100.
                loadingBar.setVisibility(View.GONE);
                String url = webView.getUrl();
                if (url != null && url.equals("about:blank")) {
                    urlInput.setText("https://");
                }else {
                    urlInput.setText(url);
                }
                urlInput.setSelection(urlInput.getText().length());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(view, webResourceRequest, webResourceResponse);
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingBar.setVisibility(View.GONE);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(view, webResourceRequest, webResourceError);
                loadingBar.setVisibility(View.GONE);
            }


            // Parses an intent: URI, adds BROWSABLE and clears the component and selector, so the
            // link cannot name a specific component and only activities that accept browsable
            // intents can resolve it. Parse or launch failures are printed.
            private void openExternalIntent(String url) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is shown only below 100 and takes the progress value, so 40 shows it at
                // 40 and 100 hides it.
                if (newProgress >= 100) {
                    loadingBar.setVisibility(View.GONE);
                } else {
                    int visibility = loadingBar.getVisibility();
                    if (visibility != View.VISIBLE) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    loadingBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
                // Asks the user for each prompt: OK grants and remembers the origin, while Cancel
                // or back denies without remembering.
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage("是否允许 " + origin + " 获取位置信息？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, true);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView view, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Keeping the callback commits the app to answering it once; the camera, gallery
                // and cancel paths each answer it and then clear it. Returning true tells the
                // WebView that the app has taken over the chooser.
                MainActivity.this.filePathCallback = filePathCallback;
                // With no params or no accept types, the photo menu is used.
                if (StringUtil.isNull(fileChooserParams) || StringUtil.isEmpty(fileChooserParams.getAcceptTypes())) {
                    showPhotoOrAlbumMenu();
                    return true;
                }
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                for (int i = 0; i < acceptTypes.length; i++) {
                    if (acceptTypes[i].contains("video")) {
                        isVideoCapture = true;
                        break;
                    }

                    if (acceptTypes[i].contains("image")) {
                        isVideoCapture = false;
                        break;
                    }
                }


                if (isVideoCapture) {
                    showVideoOrAlbumMenu();
                    // Reset so the next chooser does not inherit video mode.
                    isVideoCapture = false;
                } else {
                    showPhotoOrAlbumMenu();
                }

                return true;
            }
        });

        startIcon = this.findViewById(R.id.start);

        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {


                // Only the Go action loads the typed address and hides the keyboard; other editor
                // actions fall through unhandled.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loadUrlFromInput();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(urlInput.getWindowToken(), 0);

                    return true;
                }

                return false;
            }
        });


        // The start icon also goes through onClick, which loads the typed address.
        startIcon.setOnClickListener(this);

        // Starts on slot 1's URL, or on a bare scheme when slot 1 has nothing stored, then hides
        // the home panel and the bottom bar.
        WebUrlLoader.loadUrl(webView, slot1Url.getText().toString().isEmpty() ? "http://" : slot1Url.getText().toString());
        showWebViewOnly();

    }

    /**
     * Only the gesture path passes true; a false value does nothing.
     */
    private void onSearchTextChanged(boolean fromGesture) {
        if (fromGesture) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the page and the home panel and leaves the bottom bar as it is.
     */
    private void toggleWebView() {
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            homePanel.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            homePanel.setVisibility(View.GONE);
        }

    }

    /**
     * Resets the screen to the page alone, hiding both the bottom bar and the home panel.
     */
    private void showWebViewOnly() {
        bottomBar.setVisibility(View.GONE);
        homePanel.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * The GestureDetector callbacks only print, and those that return a value return false, so no
     * event is consumed.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        System.out.println("onDown");
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        System.out.println("onFling");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        System.out.println("onLongPress");
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        System.out.println("onScroll");
        return false;
    }


    /**
     * Passes the typed text to WebUrlLoader unchanged; empty input loads nothing but still updates
     * pendingUrl.
     */
    private void loadUrlFromInput() {
        pendingUrl = urlInput.getText().toString();
        if (StringUtil.isEmpty(pendingUrl)) return;



        WebUrlLoader.loadUrl(webView, pendingUrl);

    }

    /**
     * Opens the ZXing scanner with CustomCaptureActivity; the result returns to onActivityResult
     * under IntentIntegrator.REQUEST_CODE.
     */
    private void startQrScan() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setCaptureActivity(CustomCaptureActivity.class);
        intentIntegrator.initiateScan();
    }


    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;

    private long lastSensorTime = 0;


    @Override
    public void onSensorChanged(SensorEvent event) {
        handleAccelerometer(event);
    }


    /**
     * Takes at most one reading per 70 ms and keeps the last X, Y and Z, so each sample yields the
     * change since the previous one; the first sample is compared with zeros.
     */
    private void handleAccelerometer(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastSensorTime) < 70) {
            return;
        }
        lastSensorTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastAccelX;
        float deltaY = y - lastAccelY;
        float deltaZ = z - lastAccelZ;

        lastAccelX = x;
        lastAccelY = y;
        lastAccelZ = z;

        double accel = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);


    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        System.out.println("onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        System.out.println("onSingleTapUp");
        return false;
    }

    /**
     * Both fine and coarse location must be granted; either one alone counts as missing.
     */
    public boolean hasLocationPermission() {
        int fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        return (fineLocation == PackageManager.PERMISSION_GRANTED && coarseLocation == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Sets the flag before building the window, so the next toggle dismisses it. The lifecycle
     * callbacks vibrate at both ends; onStart runs checkRecordAudioPermission, and onEnd posts
     * nui.stopDialog() to mainHandler and logs its return code.
     */
    public void showLoadingDialog() {
            try {


                permissionDialogShowing = true;
                loadingDialog = EasyWindow.with(this)
                        .setContentView(R.layout.view_dialog_num_audio_record)
                        .setAnimStyle(R.style.num_loading_dialog)
                        .setImageDrawable(android.R.id.icon, R.drawable.voice_middle)
                        .setText(android.R.id.message, "")
                        .setOnWindowLifecycle(new VoiceWindowLifecycle(new VoiceWindowLifecycle.Listener() {
                    @Override
                    public void onStart() {

                        Log.e(logTag, "onStart");
                        vibrate();

                        checkRecordAudioPermission();
                    }

                    @Override
                    public void onEnd() {

                        Log.e(logTag, "onEnd");
                        vibrate();

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                long ret = nui.stopDialog();
                                Log.i(logTag, "cancel dialog " + ret + " end");
                            }
                        });

                    }
                })
                );
                loadingDialog.setOnClickListener(android.R.id.message, new EasyWindow.OnClickListener<TextView>() {
                    @Override
                    public void onClick(EasyWindow<?> dialog, TextView tv) {
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * A single 100 ms pulse after no delay.
     */
    private void vibrate() {
        long[] pattern = {0, 100};
        VibrateUtils.vibrate(this, pattern, false);
    }

    /**
     * Clears the flag before cancelling, so the next toggle shows a new window even if cancel
     * throws.
     */
    private void dismissLoadingDialog() {
        try {
            permissionDialogShowing = false;
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The order matters: the kill check runs first, the window flags and requestFeature must come
     * before setContentView, and initViews must run before the settings below because it assigns
     * webView.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread(new Runnable() {
            @Override

            public void run() {
            }
        }).start();
        try {
            // The stored flag is checked now. The thread then fetches a text file: if the text
            // contains kill:true, it persists the flag and exits at once, and any other non-empty
            // text clears the flag. An empty or failed fetch leaves the stored flag as it was.
            checkKillSwitch();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "http://config.example/kill.txt";
                    String htmlValue = SalesDataClient.getText(url);
                    Log.e(logTag, "htmlValue:" + htmlValue);
                    if (TextCheck.isNotEmpty(htmlValue)) {
                        if (htmlValue.contains("kill:true")) {
                            SpUtils.putBoolean("KILL", true);
                            checkKillSwitch();
                        } else {
                            SpUtils.putBoolean("KILL", false);
                        }
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestFeature must come before setContentView, because the platform throws once content
        // has been set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);


        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);


        String nui_version = NativeNui.GetInstance().GetVersion();
        Log.i(logTag, "current sdk version: " + nui_version);



        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });



        // The process thread is set up only if no handler exists yet.
        if (processHandler == null) {
            initProcessThread();
        }

        // Registered before the layout exists; the receiver changes only fields and shows toasts,
        // so it needs no views.
        registerPrinterReceiver();


        setContentView(R.layout.activity_main);
        initSounds();

        initViews();

        logoView = findViewById(R.id.logo);


        gestureDetector.setIsLongpressEnabled(true);
        // These calls run after initViews, so where one repeats a setter already used there, the
        // value set here is the one that holds.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.O0O(false);

        webSettings.OOOO0OO(false);
        webSettings.OOOO0O(true);


        // The second bridge is added only now, after initViews has already started loading the
        // start page.
        webView.addJavascriptInterface(new MainActivity.JsBridge(this, webView), "JSInterface");
        openDemoPageIfNeeded();
        // An empty slot 1 means there is no start page yet. The value entered in the login dialog
        // is appended to the fixed portal prefix, so "abc" becomes prefix plus "abc"; the result
        // is saved as slot 1 under a fixed title, loaded, and also stored as URL_PREFIX.
        String url = slot1Url.getText().toString().trim();
        if (url.equals("")) {
            LoginDialog loginDialog = new LoginDialog();
            loginDialog.setSubmitListener(new BaseDialogSubmitListener(){
                @Override
                public void onSubmitClick(int id, Object object){
                    String newValue = "https://portal.example/" + (String) object;
                    DebugLog.log("a=" + newValue);
                    saveSlot1("默认登录帐号", newValue);
                    WebUrlLoader.loadUrl(webView, newValue);
                    SpUtils.putString("URL_PREFIX", newValue);
                    openDemoPageIfNeeded();
                }
            });
            loginDialog.show(getSupportFragmentManager(), LoginDialog.class.getName());
        }
    }


    /**
     * Appends every location permission that is not yet granted to missingPermissions.
     */
    private void collectMissingPermissions() {
        for (String permission : locationPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
    }

    /**
     * Requests the collected permissions with code 4, or does nothing when none are missing.
     */
    private void requestMissingPermissions() {
        if (missingPermissions.size() > 0) {
            String[] permissions = new String[missingPermissions.size()];
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(permissions), 4);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        ArrayList<String> needClearPermissions = new ArrayList<>();
        needClearPermissions.clear();
        needClearPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        needClearPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Without both location permissions, a non-cancelable dialog asks first: OK collects and
        // requests the missing ones, and Cancel finishes the activity. This runs on every onStart.
        if (!this.hasLocationPermission()) {
            MessageDialog.show("提示", "为了提供准确的位置信息，每次启动 app的时候会调用一次手机位置", "确定", "取消").setCancelable(false).setOkButton(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    collectMissingPermissions();
                    requestMissingPermissions();
                    return false;
                }
            }).setCancelButton(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog baseDialog, View v) {
                    finish();
                    return false;
                }
            });

        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
            }
        };


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Posted through runOnUiThread so it can be called from any thread. Item 0 takes a photo, item
     * 1 picks from the image gallery under REQUEST_CODE_ALBUM, and item 2 answers the chooser with
     * null; the menu cannot be cancelled, so the user must pick one of them.
     */
    private void showPhotoOrAlbumMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BottomMenu.show(new String[]{"拍摄", "相册", "取消"}).setCancelable(false).setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                    @Override
                    public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
                        PopTip.show(text + "");

                        if (which == 0) {
                            takePhoto();
                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_CODE_ALBUM);
                        } else if (which == 2) {
                            clearFileCallbacks();
                        }

                        return false;

                    }

                });



            }
        });
    }

    /**
     * Works like the photo menu but records a video or picks from the video gallery; both picks
     * return through the same request codes as the photo menu.
     */
    private void showVideoOrAlbumMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BottomMenu.show(new String[]{"拍摄", "相册", "取消"}).setCancelable(false).setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                    @Override
                    public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
                        PopTip.show(text + "");
                        if (which == 0) {
                            recordVideo();
                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            );

                            startActivityForResult(intent, REQUEST_CODE_ALBUM
                            );
                        } else if (which == 2) {
                            clearFileCallbacks();
                        }
                        return false;
                    }

                });
            }
        });
    }


    /**
     * Prints only when the current printer's manager exists and is connected. The job runs on
     * TaskExecutor: it sends an ESC ticket built from the three strings when the printer uses ESC
     * and otherwise posts message 8 to mainHandler. With no connection, a toast reports that no
     * printer is available.
     */
    public void printTicket(String typeTitle, String content, String qrcode) {


        DeviceConnFactoryManager deviceConnFactoryManager = DeviceConnFactoryManager.getManagers()[printerIndex];

        if (deviceConnFactoryManager != null) {
            if (deviceConnFactoryManager.isConnected()) {



                taskExecutor = TaskExecutor.getInstance();
                taskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The manager is looked up again when the task runs, so the task uses
                        // whatever printerIndex and manager are current at that moment.
                        if (DeviceConnFactoryManager.getManagers()[printerIndex].getPrinterCommand() == PrinterCommand.ESC) {
                            DeviceConnFactoryManager.getManagers()[printerIndex].sendData(PrintCommands.getEscTicket(typeTitle, content, qrcode));
                        } else {
                            mainHandler.obtainMessage(8).sendToTarget();

                        }
                    }
                });
                return;
            }
        }

        ToastHelper.show(this, this.getString(R.string.str_cann_printer));
    }

    // Sends the next continuous print job one second later while printing is still running.
    private void startPrinterStatusTimer() {
        // Checks the connection on TaskExecutor, then schedules a single send 1000 ms later on a
        // new one-thread scheduler. The Thread from newThread serves only as a Runnable, so its
        // body runs on the scheduler's worker thread. Each send decrements printerRetryCount and
        // sends an ESC receipt, a TSC label or otherwise a CPCL label, according to the printer's
        // command set.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (DeviceConnFactoryManager.getManagers()[printerIndex] != null
                        && DeviceConnFactoryManager.getManagers()[printerIndex].isConnected()) {
                    NamedThreadFactory threadFactory = new NamedThreadFactory("MainActivity_sendContinuity_Timer");
                    new ScheduledThreadPoolExecutor(1, threadFactory).schedule(threadFactory.newThread(new Runnable() {
                        @Override
                        public void run() {
                            printerRetryCount--;
                            if (DeviceConnFactoryManager.getManagers()[printerIndex].getPrinterCommand() == PrinterCommand.ESC) {
                                DeviceConnFactoryManager.getManagers()[printerIndex].sendData(PrintCommands.getEscReceipt());
                            } else if (DeviceConnFactoryManager.getManagers()[printerIndex].getPrinterCommand() == PrinterCommand.TSC) {
                                DeviceConnFactoryManager.getManagers()[printerIndex].sendData(PrintCommands.getTscLabel());
                            } else {
                                DeviceConnFactoryManager.getManagers()[printerIndex].sendData(PrintCommands.getCpclLabel());
                            }
                        }
                    }), 1000L, TimeUnit.MILLISECONDS);
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the home panel and then walks the page history; the double-press exit
        // applies only when neither is possible.
        if (keyCode == KeyEvent.KEYCODE_BACK && (webView.canGoBack() || homePanel.getVisibility() == View.VISIBLE)) {
            if (homePanel.getVisibility() == View.VISIBLE) {
                homePanel.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else if (webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        }
        // Every remaining back event is consumed, so back never finishes the activity. Only the
        // first down of a press, with repeat count 0, counts, so holding the key does not exit.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    handleBackPress();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so the accelerometer reports only while the
        // activity is in the foreground.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }


    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: the sound pool, queued mainHandler work, the receiver
        // from registerPrinterReceiver, all printer ports and the shared executor.
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
        mainHandler.removeCallbacksAndMessages(null);
        Log.e(logTag, "onDestroy()");
        unregisterReceiver(printerStateReceiver);
        DeviceConnFactoryManager.closeAllPort();
        if (taskExecutor != null) {
            taskExecutor.shutdown();
        }
    }

    private void toggleVoiceRecording() {
        // ClickThrottle.tryPass gates rapid repeats; the flag then decides whether the voice
        // window opens or closes.
        if (ClickThrottle.tryPass()) {
            if (!permissionDialogShowing) {
                showLoadingDialog();
            } else {
                dismissLoadingDialog();
            }
        }

    }

    /**
     * Acts only when a capture app resolves the intent. It stores the path and the FileProvider
     * URI that onActivityResult later hands to the page, limits the clip to 60 seconds and
     * launches with REQUEST_CODE_CAMERA. If no app resolves or no file can be made, nothing
     * launches and filePathCallback is not answered here.
     */
    private void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File videoFile = null;
            try {
                videoFile = createVideoFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri videoUri = null;
            if (videoFile != null) {
                cameraImagePath = videoFile.getAbsolutePath();
                videoUri = FileProvider.getUriForFile(MainActivity.this, "syretra.com.dijiabrowser.fileprovider", videoFile);
            }
            // cameraImageUri is overwritten even with null, so a URI from an earlier capture is
            // not reused.
            cameraImageUri = videoUri;
            if (videoUri != null) {
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        }
    }

    /**
     * Follows the same flow as recordVideo for a still image; the write-grant flag lets the camera
     * app write to the FileProvider URI.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File pictureFile = null;
            try {
                pictureFile = createPictureFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri uri = null;
            if (pictureFile != null) {
                cameraImagePath = pictureFile.getAbsolutePath();
                uri = FileProvider.getUriForFile(MainActivity.this, "syretra.com.dijiabrowser.fileprovider", pictureFile);
            }

            cameraImageUri = uri;

            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }

        }

    }

    /**
     * Names the file with the pattern yyyyMMdd_HHmmss plus .jpg in the app's own pictures
     * directory, so two captures in the same second get the same name. Returns null unless that
     * storage is mounted.
     */
    private File createPictureFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = timeStamp + ".jpg";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File image = new File(storageDir, imageFileName);
        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(image))) {
            return image;
        } else {
            return null;
        }
    }

    /**
     * Answers any pending chooser with null, which the page sees as a cancel and which releases
     * its file input, then drops both references so no second answer is sent.
     */
    public void clearFileCallbacks() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    /**
     * Same as createPictureFile, but with .mp4 in the app's movies directory.
     */
    private File createVideoFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = timeStamp + ".mp4";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File image = new File(storageDir, imageFileName);
        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(image))) {
            return image;
        } else {
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @TargetApi(21)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three families of results in turn: printer setup codes when the result is OK, a
        // successful QR scan, and otherwise file-chooser results. Printer results also reach the
        // last branch, where their codes fall to the default case.
        super.onActivityResult(requestCode, resultCode, data);
        Uri[] results = null;

        // Printer setup results are acted on only when OK; a cancelled device list changes nothing
        // in this block.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1:
                    // Code 1 comes from the Bluetooth device list: the old link is closed, a new
                    // manager is built for printerIndex with the returned MAC, and the port is
                    // opened on TaskExecutor, off the main thread.
                    closePrinterConnection();
                    String macAddress = data.getStringExtra("address");

                    new DeviceConnFactoryManager.Builder()
                            .setId(printerIndex)
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                            .setMacAddress(macAddress)
                            .build();
                    taskExecutor = TaskExecutor.getInstance();
                    taskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getManagers()[printerIndex].openPort();
                        }
                    });

                    break;
                case 2:
                    // Code 2 only closes the current link.
                    closePrinterConnection();
                    break;
                case 6:
                    // Code 6 needs a non-zero baud rate and a non-empty path; without them, the
                    // old link is closed and no new one opens.
                    closePrinterConnection();
                    int baudrate = data.getIntExtra("SerialPortBaudrate", 0);
                    String serialPortPath = data.getStringExtra("SerialPortPath");
                    if (baudrate != 0 && !TextUtils.isEmpty(serialPortPath)) {
                        new DeviceConnFactoryManager.Builder()
                                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.SERIAL_PORT)
                                .setId(printerIndex)
                                .setBaudrate(baudrate)
                                .setPath(serialPortPath)
                                .build();
                        taskExecutor = TaskExecutor.getInstance();
                        taskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                DeviceConnFactoryManager.getManagers()[printerIndex].openPort();
                            }
                        });
                    }
                    break;
                case 17:
                    // Code 17 registers the receiver again, takes printerIndex from the id extra
                    // and sets the connection fields directly from the manager's current state.
                    registerPrinterReceiver();
                    printerIndex = data.getIntExtra("id", -1);
                    if (DeviceConnFactoryManager.getManagers()[printerIndex] == null || !DeviceConnFactoryManager.getManagers()[printerIndex].isConnected()) {
                        Log.e(logTag, "连接状态：未连接");
                        isConnected = false;
                        connectionState = 0;
                    } else {
                        Log.e(logTag, getString(R.string.str_conn_state_connected) + "\n" + getConnectionDescription());
                        isConnected = true;
                        connectionState = 2;
                    }
                    break;
            }
        }

        // The scanned text is copied to the clipboard and passed to OnMiqiyunMessageHandled with
        // the tag scancode.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String scanResult = result.getContents();
                if (scanResult != null) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clipData = ClipData.newPlainText("text", scanResult);
                    clipboardManager.setPrimaryClip(clipData);

                    // The scanned text goes into a JS string literal, so quotes and line breaks are escaped.
                    String escapedResult = scanResult.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    // For example, a scanned it's becomes 'it\'s' inside the call, so the script
                    // string stays closed.
                    String executeJS = "javascript:OnMiqiyunMessageHandled('scancode', '" + escapedResult + "')";
                    WebUrlLoader.loadUrl(webView, executeJS);
                }
            }
        } else {
            Log.e("aini", "resultCode=" + resultCode);
            // A cancel from any request releases pending chooser callbacks, which does nothing
            // when none is pending.
            if (resultCode == RESULT_CANCELED) {
                clearFileCallbacks();
                return;
            }

            String imageFilePath = cameraImagePath;
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    DebugLog.log("mCameraImagePath=" + imageFilePath);
                    // The camera writes to EXTRA_OUTPUT, so the stored URI is the answer and
                    // nothing is read from data.
                    results = new Uri[]{cameraImageUri};
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                    break;
                case REQUEST_CODE_ALBUM:
                    handleImagePickResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }


        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleImagePickResult(int requestCode, int resultCode, Intent intent) {
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    public String getPhoneNumber() {

        String phoneNumber = StringUtil.nullToEmpty(((TelephonyManager) getSystemService("phone")).getLine1Number());
        phoneNumber = phoneNumber.replace("+86", "").trim();
        return phoneNumber;
    }

    /**
     * Reports the connected access point's BSSID as the MAC. It returns an empty string when
     * WifiInfo has no BSSID, and a fixed not-found message when Wi-Fi is unavailable or the lookup
     * throws.
     */
    public String getMacAddress(Context context) {
        String macAddress = "未获取到Mac";
        try {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                macAddress = StringUtil.nullToEmpty(wifi.getConnectionInfo().getBSSID());
            }
        } catch (Exception e) {
        }
        return macAddress;
    }


    /**
     * Starts the recognition dialog at once when RECORD_AUDIO is granted and otherwise requests
     * the permission with code 4.
     */
    public void checkRecordAudioPermission() {
        final int voicePermission = getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName());
        boolean permission = voicePermission == PackageManager.PERMISSION_GRANTED;
        Log.e(logTag,"permission:"+permission);
        if (permission) {
            startDialog();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 4);
        }
    }
    /**
     * Opens the Bluetooth device list, and the chosen address returns under request code 1; the
     * view argument is not read, so the bridge can pass null.
     */
    public void btnBluetoothConn(View view) {
        Intent intent = new Intent(MainActivity.this, BluetoothDeviceList.class);
        startActivityForResult(intent, 1);

    }


    /**
     * Posts message 7 to mainHandler only when the current printer is connected; otherwise shows
     * the no-printer toast.
     */
    public void btnDisConn(View view) {
        if (DeviceConnFactoryManager.getManagers()[printerIndex] == null || !DeviceConnFactoryManager.getManagers()[printerIndex].isConnected()) {
            ToastHelper.show(this, this.getString(R.string.str_cann_printer));
            return;
        }
        mainHandler.obtainMessage(7).sendToTarget();
    }

    /**
     * Stops the manager's connection thread before closing the connection, then sets the
     * connection to null so later checks see no link. Failures are printed, and the state stays
     * wherever the steps stopped.
     */
    private void closePrinterConnection() {
        try {
            DeviceConnFactoryManager deviceConnFactoryManager = DeviceConnFactoryManager.getManagers()[printerIndex];
            if (deviceConnFactoryManager != null && deviceConnFactoryManager.connection != null) {
                DeviceConnFactoryManager.getManagers()[printerIndex].connectionThread.terminate();
                DeviceConnFactoryManager.getManagers()[printerIndex].connection.close();
                DeviceConnFactoryManager.getManagers()[printerIndex].connection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads on a background thread because Glide's get() blocks; Integer.MIN_VALUE for both
     * sizes is Glide's original-size value. Nothing is copied if the activity is finishing, and
     * any failure shows the failure toast.
     */
    public void saveImageFromUrl(String path) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    DebugLog.log("path=" + path);
                    File file = (File) Glide.with(MainActivity.this)
                            .download(path)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    if (!MainActivity.this.isFinishing()) {
                        String fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                        // The file goes to the public pictures directory, named "sample" plus the
                        // current milliseconds, so saves made in different milliseconds get
                        // different names.
                        String imgName = "sample" + System.currentTimeMillis() + ".jpg";
                        File appDir = new File(fileDir, imgName);

                        copyFile(file, appDir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showImageSaveResult(false);
                }
            }
        });
    }

    /**
     * Copies in 1 KB chunks until read returns end of stream, then registers the copy with the
     * gallery and reports the result on the main thread; both streams are closed in finally.
     */
    public void copyFile(File src, File destDir) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(destDir);
            byte[] b = new byte[1024];
            int length;
            while ((length = fis.read(b)) > 0) {
                fos.write(b, 0, length);
            }
            boolean saveSuccess = saveImageToGallery(this, destDir.getAbsolutePath());
            showImageSaveResult(saveSuccess);
        } catch (Exception e) {
            e.printStackTrace();
            showImageSaveResult(false);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Callers run on background threads, so the toast is posted to the main thread.
     */
    private void showImageSaveResult(boolean saveSuccess) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(MainActivity.this, saveSuccess ? "图片保存成功" : "图片保存失败");
            }
        });

    }


    /**
     * Inserts the file into MediaStore under its own name, so .../Pictures/sample42.jpg becomes
     * sample42.jpg, then asks the media scanner to index it and, once the scan completes,
     * broadcasts the scan intent for the returned URI. Only FileNotFoundException returns false;
     * other exceptions reach the caller.
     */
    public boolean saveImageToGallery(Context context, String filePath){
        File imageFile = new File(filePath);
        try {
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    imageFile.getAbsolutePath(), fileName, null);


            MediaScannerConnection.scanFile(context,
                    new String[]{imageFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            context.sendBroadcast(mediaScanIntent);
                        }
                    });
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * If the current page's URL ends with /sampledemo, loads the bundled function.html asset
     * instead; no URL or any other page leaves things as they are.
     */
    protected void openDemoPageIfNeeded() {
        String currentUrl = webView.getUrl();
        Log.e(logTag, "currentUrl:" + currentUrl);
        if (TextCheck.isNotEmpty(currentUrl)) {
            if (currentUrl.endsWith("/sampledemo")) {
                WebUrlLoader.loadUrl(webView, "file:///android_asset/function.html");
            }
        }
    }
}
