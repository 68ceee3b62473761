/*
 * Keeps only the latest register and purchase call plus running counts in static fields under the
 * class lock, so values carry over between tests in one JVM until reset() runs.
 */
package com.bytedance.applog;

/**
 * Stand-in for the ByteDance analytics SDK's game events (register, purchase). Nothing is
 * sent: the last call of each kind and the counts are kept for tests; reset() clears them.
 */
public class GameReportHelper {

    /** One purchase event as reported. */
    public static class Purchase {
        public final String type;
        public final String name;
        public final String id;
        public final int num;
        public final String channel;
        public final String currency;
        public final boolean success;
        public final int amount;

        Purchase(String type, String name, String id, int num, String channel,
                 String currency, boolean success, int amount) {
            this.type = type;
            this.name = name;
            this.id = id;
            this.num = num;
            this.channel = channel;
            this.currency = currency;
            this.success = success;
            this.amount = amount;
        }
    }

    private static String lastRegisterMethod;
    private static boolean lastRegisterSuccess;
    private static int registerCount;
    private static Purchase lastPurchase;
    private static int purchaseCount;

    public static synchronized void onEventRegister(String method, boolean success) {
        lastRegisterMethod = method;
        lastRegisterSuccess = success;
        registerCount++;
    }

    public static synchronized void onEventPurchase(String type, String name, String id, int num,
                                                    String channel, String currency, boolean success, int amount) {
        lastPurchase = new Purchase(type, name, id, num, channel, currency, success, amount);
        purchaseCount++;
    }

    public static synchronized String getLastRegisterMethod() {
        return lastRegisterMethod;
    }

    public static synchronized boolean isLastRegisterSuccess() {
        return lastRegisterSuccess;
    }

    public static synchronized int getRegisterCount() {
        return registerCount;
    }

    public static synchronized Purchase getLastPurchase() {
        return lastPurchase;
    }

    public static synchronized int getPurchaseCount() {
        return purchaseCount;
    }

    /** Test hook: forget everything. */
    public static synchronized void reset() {
        lastRegisterMethod = null;
        lastRegisterSuccess = false;
        registerCount = 0;
        lastPurchase = null;
        purchaseCount = 0;
    }
}
