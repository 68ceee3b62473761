/*
 * Coordinates the SDK for a host game as one process-wide instance, covering initialization, login
 * and logout, payment, role upload, the floating toolbar and self-update. Init runs as a chain:
 * init, then native initialization answered through NativeCallback, then the startup request, and
 * then a native restart, the update dialog or a success report. The login, payment and role flows
 * validate locally, call NetworkApi and hand results back through the stored listeners, each
 * posted to the main-looper handler. They share the host activity, the listeners, the current user
 * and the flags sdkReady, initSucceeded and initializing, so init must run before most other entry
 * points.
 */
package com.zenrotor.sdkmaster.inner;

import base.core.common.util.crash.CrashLogStore;
import base.core.session.SessionData;
import base.core.session.event.EventTracker;
import base.core.session.event.LogoutEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeApi;
import com.game.sdk.account.AccountState;
import com.game.sdk.account.SessionManager;
import com.game.sdk.so.SdkNative;
import com.google.gson.JsonSyntaxException;
import com.zenrotor.gamesdk.SdkBootstrap;
import com.zenrotor.gamesdk.SdkState;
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
import com.google.gson.Gson;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.FloatInfo;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.InnerAuthInfo;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.UpInfo;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.view.ToolBar;
import com.zenrotor.sdkmaster.utils.DialogSDKUpdateUtil;
import com.zenrotor.sdkmaster.utils.Logger;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 内部接口
 */
public class InnerSdkManager implements ToolBar.OnToolBarUserCenterListener { // 内部接口管理类


    /**
     * Message codes the main-thread handler below uses to drive the update dialog: show it, push
     * progress, record size or title, and finish on success or failure.
     */
    public static final int MSG_UPDATE_DIALOG = 1001;
    public static final int MSG_UPDATE_PROGRESS = 1002;
    public static final int MSG_UPDATE_SUCCESS = 1003;
    public static final int MSG_UPDATE_FAIL = 1004;
    public static final int MSG_UPDATE_SIZE = 1005;
    public static final int MSG_UPDATE_TITLE = 1006;
    /**
     * Fixed download location for the self-update APK. downloadApk writes to this path and
     * installApk reads the same one, so the two must match.
     */
    private static final String SAVE_DIR = "/sdcard/updateAPK/";
    private static final String SAVE_APK_FILE_URL = "/sdcard/updateAPK/app_sdjtest.apk";
    /**
     * Host activity stored by init. It stays null until init runs, and checkInitialized throws
     * while it is null. It starts every SDK screen and backs the toasts.
     */
    private Activity activity;
    private OnInitSdkListener initListener;   //初始化监听
    private OnLoginListener loginListener;    //登录监听
    private OnLogoutListener logoutListener;   //登出监听
    private Notice notice;// 游戏公告
    private FloatInfo floatInfo;// 浮点信息
    private boolean floatEnabled;// 是否展示浮标
    private OnPaymentListener paymentListener;//支付监听
    private int pendingCode;
    private int pendingSubCode;
    String loginName;
    private SubmitRoleInfoCallBack submitRoleListener;// 上传角色信息监听
    /**
     * Account from the last successful login. selectAccountLogin, submitAuth and completeLogin
     * dereference it, so a login must fill it first.
     */
    private User user;// 全局变量 存储当前登录的信息
    private ToolBar toolBar;
    String dialogText;
    String tryPlayAccount;
    private String dialogMessage;
    private static boolean payInProgress;
    /**
     * These timestamps are static, so the 300 ms debounce windows are shared by all callers. Each
     * holds the epoch milliseconds of the last attempt, whether it was accepted or refused.
     */
    private static long lastPayClickTime;
    private static long lastOperationTime;

    private boolean waitingLogin = false;
    /**
     * Set by init and cleared only in onInitSuccess or onInitError, so an init call made while the
     * first is still pending is ignored.
     */
    private boolean initializing = false;// 是否正在初始化，防止重复调用


    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * the JVM's class initialization makes that happen once.
     */
    public static class SingletonHolder {
        public static final InnerSdkManager instance = new InnerSdkManager();

    }

    private InnerSdkManager() {
    }

    public static InnerSdkManager getInstance() {
        return InnerSdkManager.SingletonHolder.instance;
    }

    public String getTryPlayAccount() {
        return tryPlayAccount;
    }


    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public FloatInfo getFloatInfo() {
        return floatInfo;
    }

    public void setFloatInfo(FloatInfo floatInfo) {
        this.floatInfo = floatInfo;
    }

    /**
     * Toolbar user-center tap. It opens the float-menu web page with the forbid_back_close extra
     * set, then folds the toolbar's sub-items.
     */
    @Override
    public void onUserCenter() {
        String url = NetworkApi.getInstance().getFloatApi();

        Intent floatIntent = new Intent(activity, FloatMenuWebActivity.class);
        floatIntent.putExtra("url", url);
        floatIntent.putExtra("forbid_back_close", true);// 特殊标记 表示不能返回
        activity.startActivity(floatIntent);
        collapseToolBar();
    }

    public boolean isFloatEnabled() {
        return floatEnabled;
    }

    public void setFloatEnabled(boolean floatEnabled) {
        this.floatEnabled = floatEnabled;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void cancelLogin() {
        System.out.println("ddm_huosu_sdk 用户取消登录");
        this.waitingLogin = false;
    }

    /**
     * Account switch. It requires a ready SDK, marks the session invalid and runs logout with
     * LOGOUT_SWITCH. That reaches the server unless nobody is logged in.
     */
    public void restartLogin() {
        if (!checkInitialized(true)) {
            return;
        }
        EventTracker.getInstance().track(EventTracker.EVENT_LOGOUT, null);
        SdkState.sessionValid = false;
        logout(LOGOUT_SWITCH);
    }// 切换账号
    /**
     * Runs on the main thread because it touches the toolbar view. Subscribers to LogoutEvent on
     * the default EventBus are told after the switch logout has been started.
     */
    public void onLogoutEvent(){
        runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.this.restartLogin();
                InnerSdkManager.this.removeToolBar();
                EventBus.getDefault().post(new LogoutEvent());
            }
        });

    }

    /**
     * Second stage of init: starts the bootstrap, then native initialization in first-run mode
     * (restart false). The result arrives later through NativeCallback.
     */
    public void finishInit() {
        SdkBootstrap.getInstance().start();
        startNativeSdk(false);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Assumes the toolbar exists. It is called from onUserCenter, which the toolbar itself
     * triggers.
     */
    public  void collapseToolBar() {
        toolBar.collapse();

    }// 收起浮标子项
    /**
     * Recycles the toolbar and drops it. Once the reference is nulled, repeated calls do nothing.
     */
    public void removeToolBar() {
        if(activity!=null){
            if(toolBar!=null){

                toolBar.recycle();
                toolBar=null;
            }
        }
    }
    /**
     * Recycles any existing toolbar before creating a new left-side one, so at most one is
     * attached. This object becomes its user-center listener.
     */
    public void showToolBar() {
        if(activity!=null) {
            if (toolBar != null) {
                toolBar.recycle();
                toolBar=null;
            }
            toolBar = new ToolBar(activity, ToolBar.SIDE_LEFT);
            toolBar.setOnToolBarUserCenterListener(this);
            toolBar.show();
        }
    }// 显示浮标

    /**
     * Both role upload hooks, this one and submitRoleFail, return early when no listener is set
     * and otherwise deliver on the main thread.
     */
    public void onSubmitSuccess() {
        if (this.submitRoleListener == null) {
            return;
        }

        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.this.submitRoleListener.submitSuccess();
            }
        });
    }

    public void submitRoleFail(final String content) {
        if (this.submitRoleListener == null) {
            return;
        }

        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.this.submitRoleListener.submitFail(content);
            }
        });
    }

    /**
     * Finishes a login that was paused for real-name verification. It stores the returned auth
     * info on the current user and runs completeLogin, which then reports the login.
     */
    public void submitAuth(final InnerAuthInfo authInfo, BaseServerCallback callback) {
        user.auth_info = authInfo;
        completeLogin(callback);
    }

    public void sendSms(Sms sms, BaseServerCallback callback) {
        NetworkApi.getInstance().send(sms).enqueue(callback);
    }

    // 上传崩溃日志
    private static void uploadErrorLogs() {
        // Reads the stored crash log off the main thread. The store is cleared only when the
        // upload succeeds, so a failed upload leaves the log for the next startup's hasLog check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorLog = CrashLogStore.getInstance().read();
                if (TextUtils.isEmpty(errorLog)) return;
                NetworkApi.getInstance().uploadErrorLog(errorLog)
                        .enqueue(new LogServerCallback() {
                            @Override
                            public void onSuccess(Object data, String message) {
                                CrashLogStore.getInstance().clear();
                            }
                        });
            }
        }).start();
    }

    /**
     * Requests the storage and phone permission groups. Both the granted and the denied path
     * continue with finishInit, so a refusal does not block init. The theme callback makes the
     * permission screen fullscreen.
     */
    private void apply() {
        Logger.e("start applyPermission");
        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.PHONE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        Logger.d("onGranted:" + granted.toString());
                        InnerSdkManager.this.finishInit();


                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        if (!deniedForever.isEmpty()) {
                            Logger.d("权限被永远拒绝！");
                        }
                        Logger.d("权限拒绝！");

                        InnerSdkManager.this.finishInit();


                    }
                }).theme(new PermissionUtils.ThemeCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                );
            }
        }).request();

    }

    /**
     * Builds the game-facing login result from the current user and reports it. It then records
     * the login with the tracker, which receives the caller's callback, and shows the toolbar 500
     * ms later on the main handler.
     */
    private void completeLogin(BaseServerCallback callback) {

        LogincallBack backInfo = new LogincallBack(user.mem_id, user.uid, user.cp_user_token);

        backInfo.ddm = null;
        InnerAuthInfo authInfo = user.auth_info;
        if (authInfo != null) {
            // Only status 2 counts as verified. Any other status still copies the name, ID number
            // and birthday.
            backInfo.authInfo.isAuthentication = authInfo.getStatus() == 2;
            backInfo.authInfo.realname = user.auth_info.getRealName();
            backInfo.authInfo.idNumber = user.auth_info.getId_card();
            backInfo.authInfo.birthday = user.auth_info.getBirthday();
        }

        notifyLoginSuccess(backInfo);

        EventTracker.getInstance().trackResult(EventTracker.EVENT_LOGIN, true,
                new Gson().toJson(new Mem(user.mem_id, user.user_token)),
                callback);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("float", "show");
                showToolBar();//显示浮标
            }
        }, 500);
    }

    /**
     * Opens the system installer on the downloaded APK. setDataAndType replaces the earlier
     * setData and setType calls, each of which clears the other field. NEW_TASK lets a
     * non-activity context start it. Any exception is printed and dropped.
     */
    public static void installApk(Context context) {

        try {
            File f = new File(SAVE_APK_FILE_URL);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setType("application/vnd.android.package-archive");
            intent.setData(Uri.fromFile(f));
            intent.setDataAndType(Uri.fromFile(f),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Main-looper handler for the update messages. Through runMainThread it also carries every
     * listener callback, and recycle clears all its pending work.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_TITLE:
                    dialogMessage = (String) msg.obj;
                    break;
                case MSG_UPDATE_PROGRESS:
                    // The download thread writes the percentage into downloadProgress; this
                    // message only signals that the value changed.
                    DialogSDKUpdateUtil.setProgress(downloadProgress);
                    break;
                case MSG_UPDATE_SIZE:
                    downloadTotal = msg.arg1;
                    Logger.e("down", "all size:" + downloadTotal);
                    break;
                // Uses the update text saved by startUpRequest, or a default line when none was
                // sent. The download starts only when the user accepts in the dialog.
                case MSG_UPDATE_DIALOG:
                    String url = (String) msg.obj;
                    if (!TextUtils.isEmpty(dialogText)) {
                        dialogMessage = dialogText;
                    } else {
                        dialogMessage = "修复重要更新，维护游戏稳定！";
                    }
                    DialogSDKUpdateUtil.showDialog(activity, dialogMessage, new DialogSDKUpdateUtil.OnDownListener() {

                        @Override
                        public void down() {
                            downloadApk(url);
                        }

                    });

                    break;
                // Dismisses the dialog and hands the file at SAVE_APK_FILE_URL to installApk.
                case MSG_UPDATE_SUCCESS:
                    Logger.e("down", "success");
                    DialogSDKUpdateUtil.dismissDialog();
                    InnerSdkManager.installApk(activity);
                    break;
                case MSG_UPDATE_FAIL:
                    Logger.e("down", "fail");
                    DialogSDKUpdateUtil.dismissDialog();
                    Toast.makeText(activity, "更新失败，下次更新", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Downloads on a new thread with 5-second connect and read timeouts. A non-200 response or any
     * exception posts MSG_UPDATE_FAIL.
     */
    public void downloadApk(final String downurl) {


        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    URL url = new URL(downurl);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setConnectTimeout(5 * 1000);
                    httpURLConnection.setReadTimeout(5 * 1000);
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.connect();
                    int code = httpURLConnection.getResponseCode();
                    if (code == 200) {
                        //获取到需要下载的文件的长度
                        int length = httpURLConnection.getContentLength();

                        //获取服务器文件读取的数据流
                        InputStream in = httpURLConnection.getInputStream();

                        //创建File文件对象,文件夹
                        File dir = new File(SAVE_DIR);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        //创建File文件对象 文件名
                        File file = new File(SAVE_APK_FILE_URL);
                        //创建文件输出流
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // Copies in 1024-byte chunks and recomputes the percentage after each
                        // read. For example, a 2048-byte file gives 50 after the first full chunk
                        // and 100 after the second. A read of -1 marks the end: success is posted
                        // and both streams are closed.
                        int len = 0;
                        int total = 0;
                        //定义一个byte数组 缓存区
                        byte[] bytes = new byte[1024];
                        while (true) {
                            len = in.read(bytes);
                            total += len;
                            downloadProgress = (int) ((total / (float) length) * 100);
                            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                            if (len <= 0) {
                                handler.sendEmptyMessage(MSG_UPDATE_SUCCESS);
                                fileOutputStream.close();
                                in.close();
                                return;
                            }
                            fileOutputStream.write(bytes, 0, len);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_UPDATE_FAIL);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_UPDATE_FAIL);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public OnInitSdkListener getInitListener() {
        return initListener;
    }

    /**
     * Logout kinds passed through logout to the listener: switch account, restart into the login
     * screen, and exit without a server call.
     */
    private int LOGOUT_SWITCH = 1;
    private int LOGOUT_RESTART = 2;
    private int LOGOUT_EXIT = 3;

    public void setLogoutListener(OnLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    private int downloadProgress = 0;
    /**
     * Heartbeat interval copied from the startup response. It is static so other classes can read
     * it.
     */
    public static int heartbeatTime;  // 心跳间隔时间
    /**
     * Set only when init reports success, and openLoginPage refuses to open until it is true.
     * sdkReady gates the other entry points instead.
     */
    private boolean initSucceeded = false;
    public boolean debugFlag = false;


    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    private int downloadTotal = 0;
    private int retryCount = 0;
    private static boolean sFlagN;
    /**
     * Second main-looper handler, used only by postToUiHandler. recycle does not clear it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Entry point. A call made while an earlier init is pending is dropped. The result comes back
     * later through initListener on the main thread, from onInitSuccess or onInitError.
     */
    public void init(Activity activity, OnInitSdkListener listener) {

        if (initializing){
            System.out.println("ddm_huosu_sdk 已在初始化防止重复调用");
            return;
        }
        initializing = true;
        this.activity = activity;
        this.initListener = listener;

        PhoneInfoMap.getInstance().getPhoneInfo();

        finishInit();

    }

    /**
     * Moment init succeeded; upRoleInfo subtracts it to report online time.
     */
    private long initTime = 0;
    /**
     * Set true only on the no-update startup path and cleared by a native init error.
     * checkInitialized(true) uses it to block account switch, payment and role upload.
     */
    boolean sdkReady=false;

    /**
     * Requires init to have stored the activity.
     */
    public Context getContext() {
        return this.activity.getApplicationContext();
    }

    /**
     * Sends the startup request with the open count that incrementOpenCount returns. On a non-null
     * response it stores the heartbeat, token and OAuth list, then takes one of three paths:
     * restart native init, show the update dialog, or finish init.
     */
    void startUpRequest(boolean restart) {
        NetworkApi.getInstance().startUp(
                SdkNative.incrementOpenCount(activity)
        ).enqueue(new BaseServerCallback<ZenroTorStartUp>() {
            @Override
            public void onSuccess(ZenroTorStartUp bean, String message) {
                if (bean != null) {
                    heartbeatTime = bean.getHb_time();
                    SessionData.userToken = bean.getUser_token();
                    SessionData.oauthList = bean.getOauth_list();
                    UpInfo upInfo = bean.getUp_info();
                    // Toggle 2 in a first-run response reinitializes the native core and runs
                    // native init again with restart true. That second round's response skips this
                    // branch, so it cannot loop.
                    if (2 == bean.getToggle() && !restart) {
                        SdkNative.initCore(activity);
                        startNativeSdk(true);
                        return;// 重启初始化的应答接着做更新检查和初始化成功
                    }
                    // On this branch init is neither marked ready nor reported to the listener;
                    // the update dialog takes over.
                    if (upInfo != null && 1 == upInfo.getUp_status()) {// 需要更新
                        if (!TextUtils.isEmpty(upInfo.getUrl())) {
                            String dialogText = upInfo.getContent();
                            InnerSdkManager.getInstance().setDialogText(dialogText);
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_UPDATE_DIALOG;
                            msg.obj = upInfo.getUrl();
                            handler.sendMessage(msg);
                        }
                    } else {// 不需要更新
                        // Log presence is read before CrashLogStore.init runs, and the upload
                        // decision uses that earlier value.
                        boolean hasErrorLog = CrashLogStore.getInstance().hasLog();
                        CrashLogStore.getInstance().init();
                        if (hasErrorLog) uploadErrorLogs();// 上传崩溃日志

                        sdkReady=true;
                        onInitSuccess("200", "初始化成功！");
                    }
                } else {
                    onInitError("-1", "初始化失败");
                }
            }

            @Override
            public void onError(int code, String msg) {
                onInitError(code + "", msg);
            }
        });
    }

    public String getDialogText() {
        return dialogText;
    }

    public void setDialogText(String dialogText) {
        this.dialogText = dialogText;
    }


    private void startNativeSdk(boolean restart) {
        EventTracker.getInstance().track(EventTracker.EVENT_INIT, null);
        // restart is carried through NativeCallback and ReinitRunnable, so startUpRequest knows
        // which round it is answering.
        SdkNativeApi.init(activity.getApplicationContext(), 2, restart, new NativeCallback(this, restart));
    }

    public void postToUiHandler(Runnable runnable) {
        mainHandler.post(runnable);
    }


    /**
     * Clears pending work on the main handler, drops the toolbar and ends the process with
     * System.exit(0), so nothing after it runs.
     */
    public void recycle() {
        handler.removeCallbacksAndMessages(null);
        removeToolBar();
        System.exit(0);
    }

    public void runMainThread(Runnable runnable) {
        this.handler.post(runnable);
    }

    /**
     * Works only after init has succeeded. On the main thread, a request within 300 ms of the last
     * is refused with a toast and also resets the window. The login screen is not started when the
     * host activity was itself launched with the login action.
     */
    public void openLoginPage() {
        if (initSucceeded) {
            runMainThread(new Runnable() {
                @Override
                public void run() {

                    if ((System.currentTimeMillis() - lastOperationTime) <= 300) {// 防止重复点击
                        lastOperationTime = System.currentTimeMillis();
                        Toast.makeText(activity, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    lastOperationTime = System.currentTimeMillis();


                    Intent intent = new Intent(activity, MasterActivity.class);
                    intent.setAction("com.privovo.hs.login");
                    intent.putExtra("com.privovo.hs.logout", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (activity.getIntent() != null && "com.privovo.hs.login".equals(activity.getIntent().getAction())) {
                        Log.d("zenrotor", "============111");
                        return;
                    } else {
                        Log.d("zenrotor", "============222");
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), "初始化尚未完成，请稍后再试！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 初始化成功
     */
    public void onInitSuccess(final String code, final String msg) {

        // Runs on the main thread: records initTime, clears the in-progress flag and marks
        // success, then notifies the listener.
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().initTime = System.currentTimeMillis();

                InnerSdkManager.getInstance().initializing = false;
                InnerSdkManager.getInstance().initSucceeded = true;
                InnerSdkManager.getInstance().initListener.initSuccess(code, msg);
            }
        });
    }


    /**
     * 初始化失败
     */
    public void onInitError(final String code, final String msg) {

        // Clears both flags before notifying, so a later init call is accepted again.
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().initializing = false;
                InnerSdkManager.getInstance().initSucceeded = false;
                InnerSdkManager.getInstance().initListener.initError(code, msg);
            }
        });
    }

    /**
     * Stores a fresh login: the token goes into AccountState and SessionData. When both account
     * and password are non-empty, the credentials and fastLoginToken go into the saved account
     * list, with an existing entry removed first and saved again. Login name, float info and
     * notice are set in every case before auth handling.
     */
    public void handleLoginSuccess(String account, String password, String fastLoginToken, User bean, BaseServerCallback callback) {



        user = bean;
        AccountState.setToken(bean.user_token);
        SessionData.userToken = bean.user_token;
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) { // 判断非空
            if (SessionManager.AccountStore.getInstance(Utils.getApp()).contains(account)) {
                SessionManager.AccountStore.getInstance(Utils.getApp()).remove(account);
                SessionManager.AccountStore.getInstance(Utils.getApp()).save(account, password, fastLoginToken);
            } else {
                SessionManager.AccountStore.
                        getInstance(Utils.getApp()).
                        save(account, password, fastLoginToken);
            }
        }
            InnerSdkManager.getInstance().setLoginName(account);




        InnerSdkManager.getInstance().setFloatInfo(bean.float_point);
        InnerSdkManager.getInstance().setNotice(bean.notice);

        handleAuthAndLogin(callback);
    }

    /**
     * Switches to another account of the current user by overwriting its mem_id and token. A prior
     * login must have set user.
     */
    public void selectAccountLogin(final String mem_id, final String user_token, BaseServerCallback callback) {

        LogUtils.d("selectAccountLogin_before_mem_id", user.mem_id);
        user.mem_id = mem_id;
        user.user_token = user_token;

        LogUtils.d("selectAccountLogin_after_mem_id", mem_id);


        AccountState.setToken(user.user_token);
        SessionData.userToken = user.user_token;

        handleAuthAndLogin(callback);
    }

    /**
     * Completes login at once when there is no auth info, no verification URL, or status 2.
     * Otherwise it opens the verification page and reports success to the caller's callback with
     * null data. The game's login listener hears nothing until submitAuth runs completeLogin.
     */
    private void handleAuthAndLogin(BaseServerCallback callback) {
        if (user.auth_info == null ||
                TextUtils.isEmpty(user.url) ||
                user.auth_info.getStatus() == 2) {

            completeLogin(callback);
        } else {
            // 通知实名认证
            Intent intent = new Intent(activity, FloatMenuWebActivity.class);
            intent.putExtra("url", user.url);
            intent.putExtra("forbid_back_close", true);
            activity.startActivity(intent);

            callback.onSuccess(null, null);
        }
    }

    /**
     * Login requests record a login attempt with the tracker before enqueueing the caller's
     * callback. sendSms, reGone and queryOrder enqueue without tracking.
     */
    public void loginWithMem(Mem mem, BaseServerCallback callback) {
        EventTracker.getInstance().track(EventTracker.EVENT_LOGIN, null);
        NetworkApi.getInstance().login(mem).enqueue(callback);
    }

    /**
     * Throws if init has never stored an activity. With showAndClear true, it also toasts and
     * returns false until the startup response has marked the SDK ready.
     */
    private boolean checkInitialized(boolean showAndClear) {
        if (this.activity == null) {
            throw new RuntimeException("请在调用initSdk方法后调用此方法！");
        }// 无初始化崩溃

        if (showAndClear && !sdkReady) {
            Toast.makeText(this.activity, "初始化失败，请重新打开应用", Toast.LENGTH_SHORT).show();//无初始化错误
            return false;
        }
        return true;
    }

    /**
     * 支付总入口，结果通过回调返回
     *
     * @param json 游戏支付接口信息
     */
    public void startPayment(Activity activity, String json) {

        // Debounce shared by all payment calls. An attempt within 300 ms of the last one is
        // refused and also moves the window, so clicks at 0, 250 and 500 ms are accepted, refused
        // and refused.
        if ((System.currentTimeMillis() - InnerSdkManager.lastPayClickTime) <= 300) {// 防止重复点击
            InnerSdkManager.lastPayClickTime = System.currentTimeMillis();
            Toast.makeText(activity, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
            return;
        }
        InnerSdkManager.lastPayClickTime = System.currentTimeMillis();


        payInProgress = true;// 标记支付进行中


        Gson gson = new Gson();
        CustomPayParam param = null;

        // Malformed JSON leaves param null, which checkPayParams rejects.
        try {
            param = gson.fromJson(json, CustomPayParam.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Every validation failure, including no network or no login, is reported as a parameter
        // error that carries the raw JSON and a price of 0.
        if (!checkPayParams(param)) {

            notifyPaymentError(-1, "参数错误：" + json, 0);
            return;
        }

        if (!checkInitialized(true)) {
            notifyPaymentError(-1, "支付调用失败", param.getProduct_price());
            return;
        }

        // The order copies fields after checkPayParams has rounded the price and filled defaults,
        // so the server receives the normalized values.
        final Order order = new Order();
        order.setCp_order_id(param.getCp_order_id());
        order.setCurrency(param.getCurrency());
        order.setProduct_price(param.getProduct_price());

        order.setProduct_id(param.getProduct_id());
        order.setProduct_name(param.getProduct_name());
        order.setProduct_desc(param.getProduct_desc());
        order.setExt(param.getExt());

        EventTracker.getInstance().track(EventTracker.EVENT_PAY, json);

        NetworkApi.getInstance().
                preorder(order, param.getRole()).
                enqueue(new BaseServerCallback<OrderInfo>() {
                    @Override
                    public void onSuccess(OrderInfo bean, String message) {
                        // Payment continues in preparePayPage with the server's order id and pay
                        // token. The price is kept from the local order for error reports.
                        preparePayPage(bean.getOrder_id(), bean.getPay_token(), order.getProduct_price());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.e("preorder fail code=" + code + " msg=" + msg);

                        notifyPaymentError(code, msg, order.getProduct_price());
                    }
                });


    }

    /**
     * 准备工作：
     * 1.请求参数
     */
    private void preparePayPage(String order_id,
                                String payToken,
                                final float price) {
        // Fetches the pay page data for the order and opens it. On failure the game is told, using
        // the price from the original request.
        NetworkApi.getInstance().payPage(order_id, payToken)
                .enqueue(new BaseServerCallback<PayPageResultBean>() {
                    @Override
                    public void onSuccess(PayPageResultBean bean, String message) {

                        openPayPage(activity, bean.getProduct_name(), bean);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        LogUtils.e("preorder fail code=" + code + " msg=" + msg);

                        notifyPaymentError(code, msg, price);
                    }
                });
    }

    /**
     * Starts the pay screen with the page data and product name, unless the host activity's own
     * intent already carries the pay action.
     */
    private void openPayPage(Context context,
                             String name,
                             PayPageResultBean bean) {
        Intent payIntent = new Intent(context, MasterActivity.class);
        payIntent.putExtra("data", bean);
        payIntent.putExtra("product_name", name);
        payIntent.setAction("com.privovo.hs.pay");
        payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (activity.getIntent() != null && "com.privovo.hs.pay".equals(activity.getIntent().getAction())) {
            Log.d("zenrotor", "============111");
            return;
        } else {
            Log.d("zenrotor", "============222");
            context.startActivity(payIntent);
        }
    }

    /**
     * 校验支付参数
     */
    private boolean checkPayParams(CustomPayParam param) {
        // Checks run in order and stop at the first failure, each with its own toast: network,
        // login, non-null param, order id, non-zero price, then product id and name, then role
        // info.
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return false;

        } else if (!AccountState.isLoggedIn()) { // 没有登录

            Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
            return false;

        } else if (param == null) { // 充值信息为null

            Toast.makeText(activity, "参数错误！", Toast.LENGTH_SHORT).show();
            return false;

        } else if (param.getCp_order_id() == null) { // 订单号为null

            Toast.makeText(activity, "订单号不能为空！", Toast.LENGTH_SHORT).show();
            return false;

        } else if (param.getProduct_price() == 0) { // 商品价格为0

            Toast.makeText(activity, "商品价格不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            float price = param.getProduct_price();
            // Rounds prices with more than two decimals to the nearest cent. For example, 9.999 ×
            // 100 is about 999.9, whose fraction is above zero, so Math.round gives 1000 and the
            // price becomes 10.0.
            if ((price * 100) - (int) (price * 100) > 0) {
                LogUtils.d("checkPayParams", "价格不合理，多于两位小数,已经去掉");
                param.setProduct_price(Math.round(price * 100) / 100f);
            }
            if (param.getProduct_id() == null) { // 商品id为null
                Toast.makeText(activity, "商品id不能为空！", Toast.LENGTH_SHORT).show();
                return false;

            } else if (param.getProduct_name() == null) { // 商品名字为null
                Toast.makeText(activity, "商品名称不能为空！", Toast.LENGTH_SHORT).show();
                return false;

            } else {
                // Fills optional fields: currency defaults to CNY, the description to the product
                // name, and ext to a single space.
                if (TextUtils.isEmpty(param.getCurrency())) {

                    param.setCurrency("CNY");
                }
                if (TextUtils.isEmpty(param.getProduct_desc())) {
                    param.setProduct_desc(param.getProduct_name());
                }
                if (param.getExt() == null) {
                    param.setExt(" ");
                }

                return checkRoleInfo(param.getRole());
            }
        }
    }

    /**
     * Stores the listener, then runs startPayment on the main thread with the params serialized
     * back to JSON. Both entry points therefore share one validation path.
     */
    public void pay(final CustomPayParam params, OnPaymentListener listener) {

        paymentListener = listener;
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                String json = gson.toJson(params);
                startPayment(activity, json);
            }
        });
    }

    /**
     * 校验角色信息
     */
    private boolean checkRoleInfo(RoleInfo roleInfo) {
        // The event must be positive, level and VIP may be zero, and the server and role
        // identifiers and names must be non-null. The first failing field is toasted.
        if (roleInfo == null) {
            Toast.makeText(activity, "角色信息不能为空！", Toast.LENGTH_SHORT).show();
            return false;

        } else if (roleInfo.getEvent() <= 0) { // 角色上传类型无效
            Toast.makeText(activity, "角色上传类型不能为空！", Toast.LENGTH_SHORT).show();
            return false;

        } else if (roleInfo.getServer_id() == null) { // 游戏服务器id为null
            Toast.makeText(activity, "游戏服务器id不能为空！", Toast.LENGTH_SHORT).show();
            return false;

        } else if (roleInfo.getServer_name() == null) { // 游戏服务器名称为null
            Toast.makeText(activity, "游戏服务器名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;

        } else if (roleInfo.getRole_id() == null) { // 玩家角色id为null
            Toast.makeText(activity, "玩家角色id不能为空！", Toast.LENGTH_SHORT).show();
            return false;

        } else if (roleInfo.getRole_name() == null) { // 玩家角色名称为null
            Toast.makeText(activity, "玩家角色名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;

        } else if (roleInfo.getRole_level() < 0) { // 玩家角色等级无效
            Toast.makeText(activity, "玩家角色等级不能为空！", Toast.LENGTH_SHORT).show();
            return false;

        } else if (roleInfo.getRole_vip() < 0) {  // 玩家vip等级无效
            Toast.makeText(activity, "玩家vip等级不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 向服务器上传角色信息
     */
    public void upRoleInfo(String json) {

        // 没有初始化
        if (!checkInitialized(true)) {
            return;
        }

        // 网络未连接
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Gson gson = new Gson();

        // A parse failure leaves the role null, which checkRoleInfo rejects.
        RoleInfo user_role_info = null;
        try {
            user_role_info = gson.fromJson(json, RoleInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (!checkRoleInfo(user_role_info)) {
            return;
        }

        // 将初始化时间和系统时间计算差值并添加到要上传的角色信息里面
        user_role_info.setOnlineTime(System.currentTimeMillis() - initTime);

        // With initTime 1,000,000 and a clock of 1,060,000, the stored online time is 60,000 ms.
        // The serialized role, including that value, is kept in SessionData.roleData.
        SessionData.roleData = gson.toJson(user_role_info);

        Log.d("zenrotor", "roledata>>>" + SessionData.roleData);
        // 给服务器上传角色信息
        NetworkApi.getInstance().upRole(user_role_info)
                .enqueue(new BaseServerCallback() {
                    @Override
                    public void onSuccess(Object bean, String message) {
                        onSubmitSuccess();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        submitRoleFail(msg);
                    }
                });
    }

    /**
     * Stores the callback first, since the upload result hooks read it, then validates and uploads
     * on the main thread.
     */
    public void submitRoleInfo(final RoleInfo roleInfo, SubmitRoleInfoCallBack callBack) {

        submitRoleListener = callBack;

        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                String json = gson.toJson(roleInfo);

                upRoleInfo(json);

            }
        });
    }

    /**
     * Username and password are joined by a comma, so guest and 123 give guest,123.
     */
    public void setTryPlayAccount(String username, String password) {

        tryPlayAccount = username + "," + password;
    }

    public void reGone(BaseServerCallback<User> callback) {
        NetworkApi.getInstance().reGone().enqueue(callback);
    }

    public void loginBySms(Sms sms, BaseServerCallback callback) {
        EventTracker.getInstance().track(EventTracker.EVENT_LOGIN, null);
        NetworkApi.getInstance().loginm(sms).enqueue(callback);
    }

    /**
     * Always clears the waiting-login flag first. When nobody is logged in, this is reported
     * through the login listener with -1000. LOGOUT_EXIT clears local state and reports success
     * without a server call; other kinds call the server and clear state only on success.
     */
    public void logout(int code) {
        cancelLogin();
        if (!AccountState.isLoggedIn()) {
            notifyLoginError(-1000, "尚未登陆");
            return;
        }

        if (code == LOGOUT_EXIT) {
            AccountState.clear();
            onLogoutSuccess(code, "200", "退出成功");
            return;
        }

        // 退出登录
        NetworkApi.getInstance().logout().enqueue(new BaseServerCallback<Notice>() {
            @Override
            public void onSuccess(Notice bean, String message) {
                AccountState.clear();
                InnerSdkManager.getInstance().removeToolBar();
                onLogoutSuccess(code, "200", "退出成功");
                EventTracker.getInstance().trackResult(EventTracker.EVENT_LOGOUT, true, null);
            }

            @Override
            public void onError(int errorCode, String msg) {
                InnerSdkManager.getInstance().notifyLogoutError(code, "200", msg);
                EventTracker.getInstance().trackResult(EventTracker.EVENT_LOGOUT, false, "code=" + errorCode + "_msg=" + msg);
            }
        });
    }

    /**
     * Payment notifiers do nothing without a listener and otherwise deliver on the main thread.
     */
    public void notifyPaymentSuccess(final String msg, final float price) {
        if (paymentListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    paymentListener.paymentSuccess(new PaymentCallbackInfo(msg, price));
                }
            });
        }
    }

    /**
     * Clears the waiting flag immediately but sets SdkState.loggedIn only when the posted callback
     * runs. It expects setLoginListener to have been called.
     */
    public void notifyLoginSuccess(final LogincallBack backInfo) {
        waitingLogin = false;
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                SdkState.loggedIn = true;
                loginListener.loginSuccess(backInfo);
            }
        });
    }

    /**
     * 登出成功
     */
    public void onLogoutSuccess(final int code, final String state, final String msg) {
        // Without a logout listener nothing happens, not even the restart relaunch. For
        // LOGOUT_RESTART, the login screen is started with the logout extra set to true after the
        // listener returns.
        if (logoutListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    removeToolBar();
                    logoutListener.logoutSuccess(code, state, msg);
                    if (code == LOGOUT_RESTART) { // 如果是重启登陆
                        Intent intent = new Intent(activity, MasterActivity.class);
                        intent.setAction("com.privovo.hs.login");
                        intent.putExtra("com.privovo.hs.logout", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        removeToolBar();
                    }
                }
            });
        }
    }

    public void notifyLoginError(final int code, final String msg) {

        // The tracked text has no separator between its parts: code -1000 with message x gives
        // code=-1000msg=x.
        StringBuffer sb = new StringBuffer().append("code=").append(code).append("msg=").append(msg);
        EventTracker.getInstance().trackResult(EventTracker.EVENT_LOGIN, false, sb.toString());

        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                loginListener.loginError(new LoginErrorMsg(code, msg));
            }
        });
    }

    /**
     * 登出失败
     */
    public void notifyLogoutError(final int code, final String state, final String msg) {
        // Also removes the toolbar, as the success path does.
        if (logoutListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    removeToolBar();
                    logoutListener.logoutError(code, state, msg);
                }
            });
        }
    }

    public void notifyPaymentError(final int code, final String msg, final float price) {
        if (paymentListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    paymentListener.paymentError(new PaymentErrorMsg(code, msg, price));
                }
            });
        }
    }

    public void setStatusCodes(int code, int statusCode) {
        pendingCode = code;
        pendingSubCode = statusCode;
    }

    public void onEmptyCallback() {

    }

    public void onEmptyMessage(final String msg) {
    }

    public void postEmptyTask() {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void queryOrder(String order_id, BaseServerCallback<QueryOrder> callback) {//查询订单状态
        NetworkApi.getInstance().queryOrder(order_id).enqueue(callback);
    }

    /**
     * Status 2 means paid, and success is reported either way, with a different message depending
     * on whether cpStatus is also 2. Any other status, or a null result, reports -1 with the
     * caller's message. context must be an Activity, since it is finished after each outcome.
     */
    public void queryPayResult(final Context context, String orderId, final float price, final String msg) {
        InnerSdkManager.getInstance().queryOrder(orderId, new BaseServerCallback<QueryOrder>() {
            @Override
            public void onSuccess(QueryOrder queryOrder, String message) {
                if (queryOrder != null) {
                    if ("2".equals(queryOrder.getStatus())) {//支付成功
                        String status = "";
                        if ("2".equals(queryOrder.getCpStatus())) {//cp已经回调
                            status = "支付成功";
                            InnerSdkManager.getInstance().notifyPaymentSuccess(status, price);
                        } else {
                            status = "支付成功，等待处理";
                            InnerSdkManager.getInstance().notifyPaymentSuccess(status, price);
                        }
                    } else {//其它查询失败
                        InnerSdkManager.getInstance().notifyPaymentError(-1, msg, price);
                    }
                } else {//其它查询失败
                    InnerSdkManager.getInstance().notifyPaymentError(-1, msg, price);
                }
                ((Activity) context).finish();
            }

            @Override
            protected void onError(int code, String msg) {
                // Here msg is the server's error text, which shadows the caller's message
                // parameter.
                InnerSdkManager.getInstance().notifyPaymentError(-1, msg, price);
                ((Activity) context).finish();
            }
        });
    }


}
