/*
 * Hosts a web game in a full-screen WebView and bridges it to a native game SDK (DdmSDK) and the
 * AppLog analytics library. onCreate loads the game page, exposes this activity to page JavaScript
 * as S9SDK, and requests phone and storage permissions. Analytics and the SDK start only once
 * those permissions are granted, and a successful SDK init opens the login screen. A successful
 * login pushes the user's id, token and device id into the page through OnLogin. The page calls
 * back in to pay, report role events, open web links or exit. The uid, initTag and mstag fields
 * carry state between the SDK callbacks, the bridge methods and the back-key handling.
 */
package com.privovo.ddm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.zenrotor.gamesdk.DdmSDK;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.privovo.permiss.uts.PermissUts;
import com.privovo.permiss.uts.PermissionListener;
import com.jalratra.ddm.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{

    /**
     * These four strings are passed to the permission helper as the tip dialog's title, message,
     * cancel label and settings label.
     */
    private String defaultTitle = "帮助";
    private String  defaultContent = "当前应用缺少必要权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。";
    private String defaultCancel = "取消";
    private String defaultEnsure ="设置";
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private  DdmSDK sdkManager;
    private HcWebView webView;
    private boolean simulator;
    /**
     * Set true only in initSuccess and false in initError; the page's init() call does nothing
     * while it is false.
     */
    private boolean initTag = false;
    /**
     * uid stays null until the first login success, which is how onBackPressed tells a logged-in
     * session apart. propsId and productName are written by pay and read later by its success
     * callback.
     */
    private String uid, propsId, productName;
    /**
     * Counts page init() calls made after the SDK finished initialising; onDestroy resets it to 0.
     */
    private int money,mstag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        webView = findViewById(R.id.gcweb);
        // Each @JavascriptInterface method below becomes callable from the page as S9SDK.name().
        // These calls arrive on a WebView worker thread, which is why most of them hop to the UI
        // thread with runOnUiThread.
        webView.addJavascriptInterface(this, "S9SDK");
        webView.loadUrl(Config.Url + "&platype=2118");
        sdkManager = DdmSDK.getInstance();
        PermissionListener permissionListener = new PermissionListener() {

            @Override
            public void permissionGranted(String[] permission) {
                // Analytics is started here, inside the granted callback, so it runs only after
                // the requested permissions are held, and always just before sdkinit.
                InitConfig config = new InitConfig("YOUR_APP_ID", "zhanshachuanqiddfl");//appid和cid
                config.setUriConfig(0);
                AppLog.setEnableLog(false);
                config.setEnablePlay(true);
                AppLog.init(MainActivity.this, config);
                sdkinit();
            }

            @Override
            public void permissionDenied(String[] permission) {

            }
        };
        PermissUts.TipInfo tipInfo = new PermissUts.TipInfo(defaultTitle,defaultContent,defaultCancel,defaultEnsure);
        PermissUts.requestPermission(MainActivity.this, permissionListener, permissions,true,tipInfo);



    }

    private void sdkinit() {
        sdkManager.setScreenOrientation(true);
        // initSdk is asynchronous: success opens the login screen and sets initTag, failure clears
        // initTag. The login and logout listeners are registered right after it, in the same
        // method.
        sdkManager.initSdk(this, new OnInitSdkListener() {

            @Override
            public void initSuccess(String code, String msg) {
                Log.e("zenrotor", "================初始化成功了code=" + code + "==msg=" + msg);
                //初始化完成后调登录
                sdkManager.showLogin();
                // Because showLogin has already been called here, the first page init() that
                // follows is skipped; see the mstag check in init().
                initTag = true;

            }

            @Override
            public void initError(String code, String msg) {
                Log.e("MainActivity", "初始化失败了code=" + code + "==msg=" + msg);
                initTag = false;
            }
        });


        sdkManager.addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack info) {
                String ma=null;
                try {
                    // If the device id lookup throws, ma stays null, and string concatenation then
                    // puts the literal text null as the fourth field of param.
                    ma = HXUtils.getDeviceID(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uid = info.mem_id;
                // Builds the comma-separated string handed to the page's OnLogin. For example, uid
                // 123, token abc and device d1 give "123,123,abc,d1", with the uid repeated in the
                // first two fields.
                String param = uid+","+uid+","+info.user_token+","+ma;
                AppLog.setUserUniqueID(uid);//设置用户唯一id
                // Every login success is reported as a register event with method wechat and
                // success true, whether or not the account is new.
                GameReportHelper.onEventRegister("wechat", true);
                // On older platform versions the script runs by loading a javascript: URL. Newer
                // ones use evaluateJavascript, whose result is ignored.
                if (Build.VERSION.SDK_INT < 18) {
                    webView.loadUrl("javascript:OnLogin('"+param+"')");
                } else {
                    webView.evaluateJavascript("javascript:OnLogin('"+param+"')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }


            @Override
            public void loginError(LoginErrorMsg msg) {
                Log.e("ZZZ", "登录失败 code=" + msg.code + " msg=" + msg.msg);
            }
        });


        sdkManager.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int type, String code, String msg) {
                Log.e("ZZZ", "登出成功，类型type=" + type + " code=" + code + " msg=" + msg);
                // Reloading restarts the game page. Since mstag is already above 0, the reloaded
                // page's init() call pushes it past 1 and reopens the login screen.
                webView.reload();

            }

            @Override
            public void logoutError(int type, String code, String msg) {

                Log.e("ZZZ", "登出失败，类型type=" + type + " code=" + code + " msg=" + msg);
            }
        });


    }

    @Override
    protected void onRestart() {
        super.onRestart();

        
    }

    @Override
    protected void onStart() {
        super.onStart();

        
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        

    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK and resets the init() counter before tearing down the WebView.
        DdmSDK.getInstance().onDestroy();
        mstag = 0;
        if (webView != null) {
            // The WebView is first emptied with a blank page and cleared of history, then detached
            // from its parent, then destroyed. Nulling the field makes the null check skip a
            // second teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
    }

    // 调这个返回
    @Override
    public void onBackPressed() {
        // With no login yet, back clears the WebView cache and reloads the game instead of
        // offering to exit.
        if(uid == null){
            webView.clearCache(true);
            webView.reload();
        }else{
            showExitDia();
        }

    }

    // 调物理返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is intercepted only when the WebView has history to go back to,
        // and even then it asks to exit rather than navigating back. Otherwise super.onKeyDown
        // lets the press reach onBackPressed.
        if ( (keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            showExitDia();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示退出对话框
     */
    public void showExitDia() {
        // Only the confirm button acts: it finishes the activity and then ends the whole process.
        // Cancel, or dismissing the dialog, leaves the game running.
        new AlertDialog.Builder(this)
                .setMessage("确定退出？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                                System.exit(0);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @JavascriptInterface
    public void init() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(initTag){
                    // Counts only calls made after SDK init. The first call moves mstag from 0 to
                    // 1 and does nothing, because initSuccess already showed login. A later call,
                    // such as the one from the page reloaded after logout, makes it 2 and shows
                    // login again.
                    mstag++;
                    if(mstag>1){
                        sdkManager.showLogin();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike init(), this opens the login screen without checking initTag.
                sdkManager.showLogin();
            }
        });
    }
    /**
     * Every key is required. getString and getInt throw on a missing key, the catch only prints
     * the stack trace, and the fields after the failing key stay unset on the returned object.
     * Malformed input therefore yields a partially filled PayParams rather than an error.
     */
    private PayParams parsePayParams(String payParams) {
        PayParams mPayParams = new PayParams();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(payParams);
            mPayParams.setProductId(jsonObject.getString("productId"));
            mPayParams.setProductName(jsonObject.getString("productName"));
            mPayParams.setProductDesc(jsonObject.getString("productDesc"));
            mPayParams.setPrice(jsonObject.getInt("price"));
            mPayParams.setRatio(jsonObject.getInt("ratio"));
            mPayParams.setServerId(jsonObject.getString("serverId"));
            mPayParams.setServerName(jsonObject.getString("serverName"));
            mPayParams.setRoleId(jsonObject.getString("roleId"));
            mPayParams.setRoleName(jsonObject.getString("roleName"));
            mPayParams.setRoleLevel(jsonObject.getInt("roleLevel"));
            mPayParams.setVip(jsonObject.getString("vip"));
            mPayParams.setGuild(jsonObject.getString("guild"));
            mPayParams.setOrderID(jsonObject.getString("orderID"));
            mPayParams.setExtension(jsonObject.getString("extension"));
            mPayParams.setPaytype(jsonObject.getString("paytype"));
            mPayParams.setPayurl(jsonObject.getString("payurl"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPayParams;
    }

    @JavascriptInterface
    public void pay(String payParams) {
        // Parsing happens on the bridge thread. Only the SDK pay call is moved onto the UI thread.
        final PayParams mPayParams = parsePayParams(payParams);
       String serverId =  mPayParams.getServerId() ; //游戏区服id
       String serverName =   mPayParams.getServerName() ;//游戏区服name
       final String roleId  = mPayParams.getRoleId() ; //支付的游戏角色id
        final String roleName =  mPayParams.getRoleName() ; //支付的游戏角色name
	    propsId = mPayParams.getProductId() ; //道具id
		productName = mPayParams.getProductName() ; //道具name
	    // These three are stored in fields rather than locals. The success callback reads them
	    // when payment completes, so they reflect whichever pay call ran most recently.
	    money = mPayParams.getPrice() ;//钱
        final String callBackInfo = mPayParams.getExtension() ; //扩展字段
        String orderId = mPayParams.getOrderID();//游戏自己的订单号
        String pt = mPayParams.getPaytype(); //  支付类型
        String vip = mPayParams.getVip();
        final int roleLevel =mPayParams.getRoleLevel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomPayParam customPayParam = new CustomPayParam();



                customPayParam.setCp_order_id("" + orderId);
                // The price goes to the SDK exactly as the page sent it in the JSON.
                customPayParam.setProduct_price(money);
                customPayParam.setProduct_id("" + propsId);
                customPayParam.setProduct_name(productName);
                // The product name is sent as both the name and the description.
                customPayParam.setProduct_desc(productName);
                customPayParam.setCurrency("CNY");
                customPayParam.setExt(callBackInfo);



                RoleInfo roleInfo = new RoleInfo();
                //提交角色信息
                roleInfo.setRole_id("" + roleId);
                roleInfo.setRole_level(roleLevel);
                roleInfo.setRole_name(roleName);
                roleInfo.setRole_vip(vip == null ? -1 : Integer.parseInt(vip)); // 缺少字段时 vip 为 null：交给 SDK 校验
                roleInfo.setServer_id(serverId);
                roleInfo.setServer_name(serverName);
                // Event 5 is used only for the role attached to a payment, separate from the 1, 2
                // and 3 that submitGameData sends.
                roleInfo.setEvent(5);
                customPayParam.setRole(roleInfo);
                sdkManager.showPay(customPayParam, new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo info) {
                        // Reports one unit bought with method wechat and success true, using the
                        // product fields and price stored by pay. The error callback reports
                        // nothing.
                        GameReportHelper.onEventPurchase(productName, productName, propsId, 1, "wechat", "¥", true, money);
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg msg) {

                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void loginCustom(final String customData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null, empty and the text undefined are ignored, so a page that passes an unset
                // JavaScript value opens nothing.
                if(customData != null){
                    if(!customData.equals("") && !customData.equals("undefined")){
                        Log.e("ZZZ", "test:>>" + customData);
                        String decodeString="";
                        String testString = "";
                        testString = customData;
                        URLEncoder.encode(testString);
                        URLDecoder.decode(testString);
                        try {
                            // Encoding testString to UTF-8 bytes and decoding them with the same
                            // charset gives back customData's text. That text becomes the link
                            // opened below.
                            decodeString = new String(testString.getBytes("UTF-8"),"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        Uri uri = Uri.parse((decodeString));// 设置网址
                        intent.setData(uri);
                        // 只打开网页地址；没有浏览器时不闪退
                        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }



            }
        });
    }

    @JavascriptInterface
    public void logout() {
        // The posted task is empty, so a logout request from the page has no native effect.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @JavascriptInterface
    public void showUserCenter() {
        // Like logout(), this posts an empty task and opens nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @JavascriptInterface
    public void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the same confirm-to-exit dialog as the back key.
                showExitDia();
            }
        });
    }

    /** ##扩展接口
     * 返回空字符串
     * **/
    @JavascriptInterface
    public String getResolution() {
        return "";
    }


    @JavascriptInterface
    public void submitGameData(String data) {

        // Unlike the other bridge methods, this one parses the JSON and calls setRole directly on
        // the calling bridge thread, without runOnUiThread.
        RoleInfo roleInfo = new RoleInfo();
        final String callBackInfo = data;

                // Null, empty or undefined data is logged and ignored.
                if(callBackInfo == null || callBackInfo.equals("") || callBackInfo.equals("undefined")){
                    Log.e("ZZZ", "game:>瓜 underfunded>>" + callBackInfo);
                    return ;
                }


                // This is a plain substring test on the raw text, so any string containing type is
                // handed to the JSON parser. Non-JSON text then fails there and is only logged.
                if(callBackInfo.contains("type")){

                    try {
                        JSONObject jobject = new JSONObject(callBackInfo);
                       String type =  jobject.getString("type");
                        String dlroleID = jobject.getString("roleID");
                        // serverID is read as an int and later turned back into a string for the
                        // SDK. A missing key or non-numeric value throws JSONException, and no
                        // role is submitted.
                        int dlserverID = jobject.getInt("serverID");
                        String dlservername = jobject.getString("serverName");
                        JSONObject datajson =jobject.getJSONObject("data");
                        int roleLevel = datajson.getInt("roleLevel");
                        String rolename = datajson.getString("roleName");
                        roleInfo.setRole_id("" + dlroleID);
                        roleInfo.setRole_level(roleLevel);
                        roleInfo.setRole_name(rolename);
                        // The VIP level is always sent as 1 here, whatever the page's data holds.
                        roleInfo.setRole_vip(1);
                        roleInfo.setServer_id(""+dlserverID);
                        roleInfo.setServer_name(dlservername);
                        // The type value picks the event code: creatRoleInfo sends 2,
                        // entryGameView sends 1 and postRoleLevel sends 3. Any other type is
                        // parsed but nothing is submitted, and submit results are ignored in every
                        // case.
                        if(type.equals("creatRoleInfo")){
                            roleInfo.setEvent(2);
                            sdkManager.setRole(roleInfo, new SubmitRoleInfoCallBack() {

                                @Override
                                public void submitSuccess() {

                                }

                                @Override
                                public void submitFail(String err) {

                                }
                            });
                        }else if(type.equals("entryGameView")){
                            roleInfo.setEvent(1);
                            sdkManager.setRole(roleInfo, new SubmitRoleInfoCallBack() {

                                @Override
                                public void submitSuccess() {

                                }

                                @Override
                                public void submitFail(String err) {

                                }
                            });
                        }else if(type.equals("postRoleLevel")){
                            roleInfo.setEvent(3);
                            sdkManager.setRole(roleInfo, new SubmitRoleInfoCallBack() {

                                @Override
                                public void submitSuccess() {

                                }

                                @Override
                                public void submitFail(String err) {

                                }
                            });
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }


    }
}
