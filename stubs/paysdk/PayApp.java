package paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the payment app's SDK (the billing app HuoPayApi hands native payments to).
 * No real payment happens: every payment is answered "unpaid" unless a test's own call
 * setPaid(true) marks payments as paid. The answer comes back on the main looper, as the
 * payment app returning to the game would. The last request is kept for tests to read.
 */
public class PayApp {

    public interface PayCallback {
        void onPayResult(String orderId, boolean paid, String msg);
    }

    private static boolean paid;// test hook, never true by default
    private static String lastOrderId;
    private static String lastPayType;
    private static String lastToken;
    private static float lastAmount;
    private static int payCount;

    /** Test hook: answer later payments as paid (true) or unpaid (false). */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    /** Test hook: back to the defaults (unpaid, no request seen). */
    public static synchronized void reset() {
        paid = false;
        lastOrderId = null;
        lastPayType = null;
        lastToken = null;
        lastAmount = 0;
        payCount = 0;
    }

    /**
     * Starts a payment in the payment app.
     */
    public static void pay(Activity activity, String payType, String orderId, String token,
                           float amount, String subject, final PayCallback callback) {
        final String order = orderId;
        final boolean answer;
        synchronized (PayApp.class) {
            lastOrderId = orderId;
            lastPayType = payType;
            lastToken = token;
            lastAmount = amount;
            payCount++;
            answer = paid;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(order, answer, answer ? "支付成功" : "支付未完成");
            }
        });
    }

    public static synchronized String getLastOrderId() {
        return lastOrderId;
    }

    public static synchronized String getLastPayType() {
        return lastPayType;
    }

    public static synchronized String getLastToken() {
        return lastToken;
    }

    public static synchronized float getLastAmount() {
        return lastAmount;
    }

    public static synchronized int getPayCount() {
        return payCount;
    }
}
