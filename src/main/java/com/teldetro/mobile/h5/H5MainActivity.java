/*
 * Hosts an H5 game in a Tencent X5 WebView and links it to the Nof platform SDK. onCreate starts
 * SDK init, and its callback starts login when init succeeds. A successful login builds a login
 * URL from the token and loads it through the web cache interceptor. A splash ImageView covers the
 * WebView until a non-blank page finishes loading. Page scripts call the AndroidCallBack bridge,
 * which packs their arguments into Messages for mHandler so the SDK calls run on the handler's
 * thread. Lifecycle, permission and activity-result callbacks are passed to the platform after the
 * superclass call.
 */
package com.teldetro.mobile.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.BaseApi;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.mobile.cachewebviewlib.WebViewCacheInterceptorInst;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class H5MainActivity extends Activity {
    /**
     * Message codes shared by the JS bridge, which sets one as Message.what, and handleMessage,
     * which switches on it. Each code fixes the type of Message.obj: NOFPAY carries NofPayParams,
     * NOFSUBMITEXTENDDATA carries NofUserExtraData, NOFIDCARDVERIFY a Bundle, NOFOPENSYSTEMWEBVIEW
     * a String, and login/logout carry nothing.
     */
    private final int NOFPAY = 0x00;
    private final int NOFSUBMITEXTENDDATA = 0x01;
    private final int NOFLOGIN = 0x02;
    private final int NOFLOGOUT = 0x03;
    private final int NOFIDCARDVERIFY = 0x04;
    private final int NOFOPENSYSTEMWEBVIEW = 0x05;

    private WebView webView;
    /**
     * Built on the first failed init and reused by every later failure, so only one retry prompt
     * object ever exists.
     */
    private AlertDialog alertDialog;
    /**
     * Splash overlay stacked above the WebView; it is removed when a real page finishes loading
     * and added back on logout.
     */
    private ImageView backGround;
    private H5ErrorDialog errorDialog;
    /**
     * Null until a login succeeds; it then holds the login URL, which the retry dialog reloads and
     * which stays set after logout.
     */
    private String url = null;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity.
     * Bridge methods post here rather than calling the SDK directly, moving each SDK call onto
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOFPAY:
                    NofPlatform.getInstance().nofPay(H5MainActivity.this, (NofPayParams) msg.obj);
                    break;
                case NOFSUBMITEXTENDDATA:
                    NofPlatform.getInstance().submitExtendData(H5MainActivity.this, (NofUserExtraData) msg.obj);
                    break;
                case NOFLOGIN:
                    NofPlatform.getInstance().nofLogin(H5MainActivity.this);
                    break;
                case NOFLOGOUT:
                    NofPlatform.getInstance().nofLogout(H5MainActivity.this);
                    break;
                case NOFIDCARDVERIFY:
                    // Keys "name" and "idcard" match those put by setFcm; a missing key would read
                    // as null.
                    Bundle bundle = (Bundle) msg.obj;
                    NofPlatform.getInstance().setFcm(H5MainActivity.this, bundle.getString("name"), bundle.getString("idcard"));
                    break;
                case NOFOPENSYSTEMWEBVIEW:
                    // The page opens with the fixed title shown, unlike links redirected by
                    // shouldOverrideUrlLoading, which pass a null title.
                    NofViewControl.getInstance().showBaseWebView(H5MainActivity.this, "专题活动", (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NofPlatform.getInstance().nofOnConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NofPlatform.getInstance().nofOnActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NofPlatform.getInstance().nofOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 19 is the first API level that has FLAG_TRANSLUCENT_STATUS.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //设置游戏屏幕方向
        NofPlatform.getInstance().nofSetScreenOrientation(NofPlatform.getInstance().getScreenPort());

        //打印当前SDK的版本号信息
        NofPlatform.getInstance().nofPrintVersion(); //打印当前sdk版本信息

        // SDK init starts before the view is built. The init callback leads to login and then to
        // onLoginResult, which loads into webView.
        nofInitSDK(savedInstanceState);

        initView();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass and the platform get onDestroy.
        webView.destroy();
        super.onDestroy();
        NofPlatform.getInstance().nofOnDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NofPlatform.getInstance().nofOnNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NofPlatform.getInstance().nofOnPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NofPlatform.getInstance().nofOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NofPlatform.getInstance().nofOnResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        NofPlatform.getInstance().nofOnSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("nof", "onstart");
        NofPlatform.getInstance().nofOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NofPlatform.getInstance().nofOnStop();
    }

    @Override
    public void onBackPressed() {
        // The exit prompt finishes the activity (onExit) once the player confirms.
        NofPlatform.getInstance().nofExit(this);
    }

    /**
     * The back key goes through the same SDK exit flow as onBackPressed. The method returns false
     * for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                NofPlatform.getInstance().nofExit(this);
                break;
        }
        return false;
    }

    /**
     * webView is added before backGround, so the splash draws on top and hides the page. The
     * splash drawable shows at once; showH5BackGroundView swaps in the asset image later.
     */
    private void initView() {
        RelativeLayout relativeLayout = new RelativeLayout(H5MainActivity.this);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(params);

        webView = new WebView(H5MainActivity.this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        backGround = new ImageView(H5MainActivity.this);
        backGround.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backGround.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        backGround.setBackgroundResource(R.drawable.nof_splash);
        relativeLayout.addView(webView);
        relativeLayout.addView(backGround);
        setContentView(relativeLayout);

        showH5BackGroundView();
        initWebView();

        // Retry reloads the saved login URL through the cache interceptor. Before any login has
        // succeeded, url is null and a tap does nothing.
        errorDialog = H5ErrorDialog.getInstance(H5MainActivity.this, new H5ErrorDialog.onRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick() {
                if (url != null) WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        // File access stays on for the view. The next two settings stop file URLs from reading
        // other files or reaching other origins.
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // Exposes WebViewJsInterface to page scripts as the global AndroidCallBack.
        webView.addJavascriptInterface(new WebViewJsInterface(), "AndroidCallBack");



        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String loadingUrl) {
                super.onPageFinished(webView, loadingUrl);

                Log.i("nof", "onPageFinished");

                // about:blank is loaded on logout and after a proxy-auth error. Skipping it keeps
                // the splash in place then. On later pages the splash is already gone, and
                // removeView finds no such child.
                if (!"about:blank".equals(loadingUrl)) {
                    ((RelativeLayout) H5MainActivity.this.webView.getParent()).removeView(backGround);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap icon) {
                super.onPageStarted(webView, url, icon);
            }

            //错误码为-5时清空页面并弹出重试对话框
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // The superclass gets the activity's own webView instead of the parameter.
                super.onReceivedError(H5MainActivity.this.webView, errorCode, description, failingUrl);
                Log.e("nof", "onReceivedError old!");
                Log.e("nof", "WebView loading error!");
                // Only ERROR_PROXY_AUTHENTICATION blanks the page and offers a retry; other codes
                // are only logged. The isShowing check keeps a repeat error from showing the
                // dialog again while it is open.
                if(errorCode == ERROR_PROXY_AUTHENTICATION) {
                    H5MainActivity.this.webView.loadUrl("about:blank");
                    if(!errorDialog.isShowing())
                        errorDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // Newer-API overload with the same rule, reading the code from the
                // WebResourceError.
                super.onReceivedError(H5MainActivity.this.webView, webResourceRequest, webResourceError);
                Log.e("nof", "onReceivedError new!");
                Log.e("nof", "WebView loading error!");
                if(webResourceError.getErrorCode() == ERROR_PROXY_AUTHENTICATION) {
                    H5MainActivity.this.webView.loadUrl("about:blank");
                    if(!errorDialog.isShowing())
                        errorDialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the game's own site stays in this WebView, which carries the AndroidCallBack
                // bridge; other web pages open in the SDK's web page.
                if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(BaseApi.BASE_DOMIN).getHost())) {
                    // Host match is exact, so a subdomain of BASE_DOMIN counts as external.
                    // Non-http schemes always fall through to default handling.
                    NofViewControl.getInstance().showBaseWebView(H5MainActivity.this, null, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Cacheable resources come from the web cache; null loads them as they are.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Request-based overload, sending the request's URL string through the same cache
                // lookup.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request.getUrl().toString());
            }

        });

        // Each override only calls super, so alerts, confirms, window closing and progress keep
        // the default behaviour.
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsConfirm(webView, s, s1, jsResult);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        };

        webView.setWebChromeClient(webChromeClient);

    }

    /**
     * savedInstanceState is final so the retry button can start init again with the same bundle.
     */
    private void nofInitSDK(final Bundle savedInstanceState) {
        NofPlatform.getInstance().nofInitSDK(this, savedInstanceState, new NofConnectSDK.NofSDKCallBack() {
            @Override
            public void onInitResult(int code) { //初始化回调

                Log.i("nof", "game init success");

                // Code 1 means success and goes straight to login. Any other code shows a
                // non-cancelable dialog whose button dismisses it and calls nofInitSDK again. This
                // repeats until init succeeds.
                if (code == 1) {
                    NofPlatform.getInstance().nofLogin(H5MainActivity.this);

                } else {//init failed

                    if (alertDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(H5MainActivity.this);
                        builder.setTitle("系统提示");
                        builder.setMessage("网络不给力哦！点\"确定\"重试。");
                        builder.setCancelable(false);
                        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (alertDialog != null) alertDialog.dismiss();
                                nofInitSDK(savedInstanceState);
                            }
                        });
                        alertDialog = builder.create();
                    }
                    if (alertDialog != null) alertDialog.show();
                }
            }

            @Override
            public void onLoginResult(NofUToken tokenInfo) {

                Log.i("nof", "get token success,  tokenInfo : " + tokenInfo);

                if (tokenInfo.isSuc()) {
                    Log.i("nof", "userid : " + tokenInfo.getUserID());

                    // Only uname and the token are encoded; uid and appid go in raw. Example: user
                    // id 42 and username "a b" give uid=42&uname=a%20b, followed by appid,
                    // sessionid and logotype=1.
                    url = BaseApi.BASE_DOMIN + "/h5/login_skip.php?uid=" + tokenInfo.getUserID() + "&uname=" + Uri.encode(tokenInfo.getUsername()) + "&appid=" + NofBaseInfo.appId + "&sessionid=" + Uri.encode(tokenInfo.getToken()) + "&logotype=1";

                    // Loading is posted to the UI thread because this callback's thread is not
                    // fixed by the code here.
                    H5MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                        }
                    });

                } else {
                    Log.i("nof", "get Token fail");
                }

            }

            @Override
            public void onPayResult(int code) {
            }

            @Override
            public void onLogoutResult(int logoutType) {

                Log.i("nof", "logout success");

                // Only logoutType 8 resets the screen and logs in again; other types are only
                // logged.
                if (logoutType == 8) {

                    //清空页面，重新显示登录背景并再次登录
                    H5MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, "about:blank");
                            RelativeLayout parent = ((RelativeLayout) webView.getParent());
                            // The splash is removed, then added back so it becomes the last child
                            // and draws on top. addView on a view that still has a parent would
                            // throw.
                            parent.removeView(backGround);
                            parent.addView(backGround);

                        }
                    });
                    // Login starts from the callback thread right away, without waiting for the
                    // posted reset to run.
                    NofPlatform.getInstance().nofLogin(H5MainActivity.this);
                }

            }

            @Override
            public void onExit(boolean bExitSDK) {
                // Finishes and ends the process whatever bExitSDK holds.
                finish();
                System.exit(0);
            }
        });
    }

    /**
     * After 2500 ms, swaps the splash image for the asset image and makes a tap on the splash
     * start login. The Timer is one-shot and cancels itself, ending its thread.
     */
    private void showH5BackGroundView(){
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancels the timer from inside its task. The task still runs to the end, but the
                // timer thread stops afterwards.
                timer.cancel();

                H5MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the asset fails to open, the error is printed and the splash keeps
                        // its drawable. The tap-to-login listener is set either way.
                        try {
                            InputStream bg = getAssets().open("nof_demo_u16_original.png");
                            Bitmap bitmap = BitmapFactory.decodeStream(bg);
                            bg.close();
                            backGround.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        backGround.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NofPlatform.getInstance().nofLogin(H5MainActivity.this);
                            }
                        });
                    }
                });
            }
        }, 2500);
    }

    /**
     * Script-facing bridge. Each method only builds a Message and sends it to mHandler, so no SDK
     * call is made on the bridge's own thread. login and onBackgroundClick both send NOFLOGIN.
     */
    class WebViewJsInterface {

        @JavascriptInterface
        public void logout() {
            Message message = new Message();
            message.what = NOFLOGOUT;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void login() {
            Message message = new Message();
            message.what = NOFLOGIN;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void onBackgroundClick() {
            Message message = new Message();
            message.what = NOFLOGIN;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void pay(String buyNum, String coinNum, String cpOrderId, String money, String goodsId, String goodsName, String goodsDesc, String roleId, String roleLevel, String roleName, String serverId, String serverName, String vip) {
            if (TextUtils.isEmpty(buyNum)) buyNum = "1";
            if (TextUtils.isEmpty(coinNum)) coinNum = "100";
            if (TextUtils.isEmpty(roleLevel)) roleLevel = "0";

            try {
                NofPayParams nofPayParams = new NofPayParams();
                nofPayParams.setBuyNum(Integer.valueOf(buyNum));
                nofPayParams.setCoinNum(Integer.valueOf(coinNum));
                // Appending "" turns a null argument into the text "null" instead of a null field.
                nofPayParams.setExtension(cpOrderId + "");
                nofPayParams.setPrice(Integer.valueOf(money));
                nofPayParams.setProductId(goodsId + "");
                nofPayParams.setProductName(goodsName + "");
                nofPayParams.setProductDesc(goodsDesc + "");
                nofPayParams.setRoleId(roleId + "");
                nofPayParams.setRoleLevel(Integer.valueOf(roleLevel));
                nofPayParams.setRoleName(roleName + "");
                nofPayParams.setServerId(serverId + "");
                nofPayParams.setServerName(serverName + "");
                nofPayParams.setVip(vip + "");

                Message message = new Message();
                message.what = NOFPAY;
                message.obj = nofPayParams;
                mHandler.sendMessage(message);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void submitExtendData(String dataType, String serverId, String serverName, String roleName, String roleLevel, String roleId, String moneyNum, String roleCreateTime, String partyId, String partyName, String partyLevel, String partyLeader, String power, String playerTypeId, String playerTypeName, String playerGender, String professionRoleId, String professionRoleName, String vipLevel, String partyRoleId, String partyRoleName) {
            if (TextUtils.isEmpty(power)) power = "0";
            if (TextUtils.isEmpty(playerTypeId)) playerTypeId = "0";
            if (TextUtils.isEmpty(professionRoleId)) professionRoleId = "0";
            if (TextUtils.isEmpty(vipLevel)) vipLevel = "0";
            if (TextUtils.isEmpty(partyRoleId)) partyRoleId = "0";
            NofUserExtraData extraData = new NofUserExtraData();
            try {
                extraData.setDataType(Integer.valueOf(dataType));
                extraData.setServerID(serverId + "");
                extraData.setServerName(serverName + "");
                extraData.setRoleName(roleName + "");
                extraData.setRoleLevel(roleLevel + "");
                extraData.setRoleID(roleId + "");
                extraData.setMoneyNum(moneyNum + "");
                // Parsed as Long, so epoch-style values above the int range still fit.
                extraData.setRoleCreateTime(Long.valueOf(roleCreateTime));
                extraData.setGuildId(partyId + "");
                extraData.setGuildName(partyName + "");
                extraData.setGuildLevel(partyLevel + "");
                extraData.setGuildLeader(partyLeader + "");
                extraData.setPower(Integer.valueOf(power));
                extraData.setProfessionid(Integer.valueOf(playerTypeId));
                extraData.setProfession(playerTypeName + "");
                extraData.setGender(playerGender + "");
                extraData.setProfessionroleid(Integer.valueOf(professionRoleId));
                extraData.setProfessionrolename(professionRoleName + "");
                extraData.setVip(Integer.valueOf(vipLevel));
                extraData.setGuildroleid(Integer.valueOf(partyRoleId));
                extraData.setGuildrolename(partyRoleName + "");

                Message message = new Message();
                message.what = NOFSUBMITEXTENDDATA;
                message.obj = extraData;
                mHandler.sendMessage(message);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setFcm(String realname, String idcard) {
            Message message = new Message();
            message.what = NOFIDCARDVERIFY;
            Bundle bundle = new Bundle();
            bundle.putString("name", realname);
            bundle.putString("idcard", idcard);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        /**
         * 在SDK网页窗口中打开链接
         *
         * @param url 要打开的网址
         */
        @JavascriptInterface
        public void openSystemWebView(String url) {
            // The url is logged and forwarded unchecked; the handler opens it in the SDK web page.
            Log.i("nof", "open system webview from js:" + url);
            Message message = new Message();
            message.what = NOFOPENSYSTEMWEBVIEW;
            message.obj = url;
            mHandler.sendMessage(message);
        }
    }


}
