/*
 * Robolectric tests of the payment screen that the game page opens through main.pay. payScreen
 * logs a user in, sets the balance and coupons on PlatformServer and sends the order JSON that
 * order builds. Tests then click items in the pay type RecyclerView and check the next activity,
 * the order status and balance on PlatformServer, and what GameReportHelper and PayApp recorded.
 * Those two are reset after every test. Order status 1 is unpaid and 2 is paid in these checks.
 */
package com.jalratra.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.bytedance.applog.GameReportHelper;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import paysdk.PayApp;
import standin.PlatformServer;

public class PayTest extends AppRun {

    /**
     * ARGB background color of the selected pay type item.
     */
    private static final int CHOSEN = 0xFFFFE0B2;

    @After
    public void resetStandIns() {
        PayApp.reset();
        GameReportHelper.reset();
    }

    /** The page's S9SDK.pay argument for 6 元 of 60元宝, without the field drop. */
    private static String order(String drop) throws Exception {
        // Single quotes are turned into double quotes to give valid JSON.
        JSONObject o = new JSONObject(("{'productId':'p60','productName':'60元宝','productDesc':'60元宝','price':6,"
                + "'ratio':10,'serverId':'1','serverName':'一区','roleId':'r1','roleName':'角色','roleLevel':1,'vip':'0',"
                + "'guild':'','orderID':'cp1','extension':'','paytype':'','payurl':''}").replace('\'', '"'));
        // order(null) drops nothing, because no field has a null name.
        o.remove(drop);
        return o.toString();
    }

    /** Logs payer in with this balance and coupons (price, condition), has the page pay 6 元; the pay screen. */
    private Activity payScreen(float ptb, float gm, float... coupons) throws Exception {
        login("payer", "pw1");
        PlatformServer.setBalance("payer", ptb, gm);
        // coupons must come in pairs. i steps by 2, so (10, 20, 1.5, 5) gives coupon 7 worth 10
        // off at 20 and coupon 9 worth 1.5 off at 5.
        for (int i = 0; i < coupons.length; i += 2) {
            PlatformServer.addCoupon("payer", 7 + i, coupons[i], coupons[i + 1]);
        }
        main.pay(order(null));
        return next();
    }

    /** The pay type item at position, as laid out on the screen. */
    private static View type(Activity screen, int position) {
        RecyclerView rv = screen.findViewById(R.id.huo_rv_pay);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so
        // position has to be on screen.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int color(View item) {
        return ((ColorDrawable) item.getBackground()).getColor();
    }

    @Test
    public void payScreenShowsTheOrderAndBackClosesIt() throws Exception {
        Activity screen = payScreen(3, 1.5f, 1, 5);
        assertEquals("com.privovo.hs.pay", screen.getIntent().getAction());
        View root = content(screen);
        text(root, "60元宝");
        text(root, "6.0元");
        text(root, "1张可用");
        // The balance line shows 3 + 1.5 = 4.50, next to the order's 6.0 and its one usable
        // coupon.
        text(root, "4.50个 (不可使用优惠卷)");
        RecyclerView rv = screen.findViewById(R.id.huo_rv_pay);
        // The pay types sit in a three-column grid of four items, and the first one is selected by
        // default.
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(4, rv.getChildCount());
        assertEquals(CHOSEN, color(type(screen, 0)));
        text(root, "返回").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void couponLowersThePricePaidOnTheWebPage() throws Exception {
        Activity screen = payScreen(0, 0, 10, 20, 1.5f, 5);
        View root = content(screen);
        ListView list = screen.findViewById(R.id.taskList_lv);
        text(root, "2张可用").performClick();
        await(() -> list.getChildCount() == 2);
        // Back closes the coupon list without leaving the pay screen.
        text(root, "返回").performClick();
        idleFor(10);
        assertEquals(View.GONE, list.getVisibility());
        text(root, "2张可用").performClick();
        await(() -> list.getChildCount() == 2);
        shadowOf(list).performItemClick(0); // 满20减10: 6 元 does not meet it
        idleFor(10);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The second coupon applies: 6 − 1.5 = 4.5 元, and the list closes.
        shadowOf(list).performItemClick(1);
        idleFor(10);
        assertEquals(View.GONE, list.getVisibility());
        text(root, "已使用优惠券");
        text(root, "4.5元");

        type(screen, 1).performClick(); // 微信支付
        Activity web = next();
        assertTrue(screen.isFinishing());
        assertEquals("com.privovo.hs.wxpay", web.getIntent().getAction());
        // The web payment replaces the pay screen and carries the discounted 4.5 as money.
        assertEquals(4.5f, web.getIntent().getFloatExtra("money", 0), 0);
        String orderId = PlatformServer.lastOrderId();
        // The page loads PlatformServer's pay URL for the order just created, with payway wxpay.
        assertEquals(PlatformServer.BASE + "sdk/pay/web?order_id=" + orderId + "&payway=wxpay",
                shadowOf(views(content(web), WebView.class).get(0)).getLastLoadedUrl());
        // Once the order is paid, closing the page reports the purchase of p60 at the order price
        // of 6, not the 4.5 actually paid.
        PlatformServer.markPaid(orderId);
        text(content(web), "关闭").performClick();
        await(web::isFinishing);
        GameReportHelper.Purchase purchase = GameReportHelper.getLastPurchase();
        assertEquals("p60", purchase.id);
        assertEquals(6, purchase.amount);
    }

    @Test
    public void balanceTooLowFallsBackToTheFirstTypeAndStaysUnpaid() throws Exception {
        PlatformServer.setMemRate("alipay", 0.9f); // the preselected type's rate must not lower the 平台币 price
        Activity screen = payScreen(3, 2.5f);
        type(screen, 3).performClick(); // 平台币: 6 元 > 5.5
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        idleFor(10);
        // After the refusal the selection falls back to the first type, whose web payment (action
        // otpay) then opens.
        assertEquals(CHOSEN, color(type(screen, 0)));
        Activity web = next();
        assertEquals("com.privovo.hs.otpay", web.getIntent().getAction());
        text(content(web), "关闭").performClick();
        await(web::isFinishing);
        assertEquals(1, PlatformServer.orderStatus(PlatformServer.lastOrderId()));
        // Closing without paying leaves the order at status 1, the balance untouched at 3 and no
        // purchase reported.
        assertEquals(3f, PlatformServer.balance("payer")[0], 0);
        assertNull(GameReportHelper.getLastPurchase());
    }

    @Test
    public void balancePaymentIsReported() throws Exception {
        Activity screen = payScreen(10, 0);
        type(screen, 3).performClick();
        await(screen::isFinishing);
        assertEquals(2, PlatformServer.orderStatus(PlatformServer.lastOrderId()));
        // A balance of 10 covers the 6: the order reaches status 2 and 4 is left.
        assertEquals(4f, PlatformServer.balance("payer")[0], 0);
        assertEquals("60元宝", GameReportHelper.getLastPurchase().name);
    }

    @Test
    public void failedPayRequestIsReportedToTheGame() throws Exception {
        Activity screen = payScreen(0, 0);
        // paymentListener is private, so it is replaced by reflection in order to capture the
        // error the SDK reports.
        Field field = InnerSdkManager.class.getDeclaredField("paymentListener");
        field.setAccessible(true);
        AtomicReference<PaymentErrorMsg> error = new AtomicReference<>();
        field.set(InnerSdkManager.getInstance(), new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                error.set(msg);
            }
        });
        PlatformServer.failNext("sdk/pay/payresult", 4); // every try answers HTTP 500
        type(screen, 1).performClick();
        await(() -> error.get() != null);
        assertTrue(screen.isFinishing());
        assertEquals("服务器忙，请稍后重试", error.get().msg);
        // The error carries the order's full 6 as money.
        assertEquals(6f, error.get().money, 0);
    }

    @Test
    public void nativePaymentUnpaidThenPaid() throws Exception {
        Activity screen = payScreen(0, 0);
        type(screen, 2).performClick(); // 快捷支付
        await(screen::isFinishing);
        // The first native payment stays unpaid: its order remains at status 1 and nothing is
        // reported.
        assertEquals("spay", PayApp.getLastPayType());
        assertEquals(6f, PayApp.getLastAmount(), 0);
        assertEquals(1, PlatformServer.orderStatus(PayApp.getLastOrderId()));
        assertNull(GameReportHelper.getLastPurchase());

        Thread.sleep(300); // the SDK drops a second pay within 300 ms
        PayApp.setPaid(true);
        main.pay(order(null));
        screen = next();
        String orderId = PlatformServer.lastOrderId();
        type(screen, 2).performClick();
        // The payment app pays while the app waits for it: the server learns of it first.
        for (int i = 0; i < 500 && PlatformServer.payway(orderId) == null; i++) {
            Thread.sleep(20);
        }
        PlatformServer.markPaid(orderId);
        await(screen::isFinishing);
        assertEquals(orderId, PayApp.getLastOrderId());
        assertEquals(6, GameReportHelper.getLastPurchase().amount);
    }

    @Test
    public void payBeforeLoginIsRefused() throws Exception {
        startToLogin();
        // Before a login, pay only shows a toast and starts no activity.
        main.pay(order(null));
        idleFor(10);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void payWithAMissingFieldIsRefused() throws Exception {
        login("payer", "pw1");
        main.pay(order("productName")); // MainActivity's parse stops there: the price is not read either
        idleFor(10);
        assertEquals("商品价格不能为空！", ShadowToast.getTextOfLatestToast());
        // A second pay within 300 ms would be dropped, so the next check waits first.
        Thread.sleep(300);
        main.pay(order("serverName"));
        idleFor(10);
        assertEquals("游戏服务器名称不能为空！", ShadowToast.getTextOfLatestToast());
        // Neither refused order created an order on the server.
        assertNull(PlatformServer.lastOrderId());
    }
}
