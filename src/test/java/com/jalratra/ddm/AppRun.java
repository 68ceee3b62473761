package com.jalratra.ddm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.game.sdk.account.AccountState;
import com.privovo.ddm.MainActivity;
import com.zenrotor.gamesdk.LoginState;
import com.zenrotor.gamesdk.SdkBootstrap;
import com.zenrotor.gamesdk.SdkState;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import base.core.session.SessionData;
import standin.PlatformServer;

/** Runs the app as a device would: the server stand-in up, MainActivity launched from the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected Application app;
    protected MainActivity main;

    @Before
    public void resetApp() throws Exception {
        PlatformServer.start();
        PlatformServer.reset();
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);// utilcode keeps the first Application it was given; each test has its own
        // The SDK keeps its state in statics, which outlive one test in this JVM: start each one fresh.
        LoginState.loginShown = false;
        LoginState.switching = false;
        SdkState.loggedIn = false;
        SdkState.sessionValid = false;
        AccountState.clear();
        SessionData.userToken = null;
        InnerSdkManager sdk = InnerSdkManager.getInstance();
        for (String name : new String[]{"sdkReady", "initSucceeded", "initializing"}) {
            Field f = InnerSdkManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(sdk, false);
        }
        sdk.removeToolBar();
        // The 300 ms tap guards run on the real clock; a screen the test before opened must not drop this one's.
        Field[] guards = {InnerSdkManager.class.getDeclaredField("lastOperationTime"),
                InnerSdkManager.class.getDeclaredField("lastPayClickTime"), MasterActivity.class.getDeclaredField("lastTryPlayTime"), SdkBootstrap.class.getDeclaredField("started")};
        for (Field f : guards) {
            f.setAccessible(true);
            if (f.getType() == long.class) {
                f.setLong(null, 0);
            } else {
                f.setBoolean(SdkBootstrap.getInstance(), false);// no heartbeat running, as in a new process
            }
        }
        InnerSdkManager.heartbeatTime = 0;
    }

    /** Launches MainActivity as the launcher does, with the permissions granted or not. */
    protected MainActivity launch(boolean grant) {
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return main;
    }

    /** Runs the main looper until the condition holds, while the server answers on its threads. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets the main looper's clock run on, for the app's delayed work. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the app asked for last, as the system would. */
    protected Activity next() {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's start up to the login screen. */
    protected Activity startToLogin() {
        launch(true);
        return next();
    }

    /** Password login from the app's start with an account the server holds; returns the closed login screen. */
    protected Activity login(String name, String pwd) {
        PlatformServer.addUser(name, pwd);
        Activity screen = startToLogin();
        List<EditText> fields = views(content(screen), EditText.class);
        fields.get(0).setText(name);
        fields.get(1).setText(pwd);
        text(content(screen), "登录").performClick();
        await(screen::isFinishing);
        return screen;
    }

    /** The script the app last ran in the game page. */
    protected String lastScript() {
        return shadowOf((WebView) main.findViewById(R.id.gcweb)).getLastEvaluatedJavascript();
    }

    /** Every view under root of the given type. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** The text view under root that shows exactly this text. */
    protected static TextView text(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    protected static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The latest toast's text, also when utilcode's ToastUtils showed it in a view of its own. */
    protected static String toastText() {
        ShadowLooper.idleMainLooper();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        return views(toast.getView(), TextView.class).get(0).getText().toString();
    }
}
