/*
 * Runs a signed-in purchase with a coupon from end to end. Claiming a coupon tile on the pay
 * screen shows its status icon, and choosing a card opens UseCouponActivity, where picking the
 * coupon row lowers the price. The pay button shows a PayDialog whose QR is polled through qrcheck
 * requests until the backend marks the card paid. After BuySuccessActivity opens, both earlier
 * screens finish, the user's coupon list shows the coupon as used, and a page for another card
 * offers a single row. A second test covers a signed-in user whose VIP info is not cached.
 */
package com.lordara.video.search.business.coupon;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.vip.buy.BuySuccessActivity;
import com.lordara.video.search.business.vip.buy.PayActivity;
import com.lordara.video.search.business.vip.buy.PayDialog;
import com.lordara.video.search.business.vip.coupon.MyCouponActivity;
import com.lordara.video.search.data.VipInfoResp;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Claim a coupon, use it on a card, pay by QR, see the purchase; the user's coupon list shows it used, and a new card is not offered it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UseCouponActivityTest extends AppTest {

    @Test
    public void couponOffCardThenPaidQrOpensPurchase() throws Exception {
        app.signIn("u-coupon");
        Intent payIntent = app.intent(PayActivity.class)
                .putExtra("VipCardType", 1).putExtra("videoId", -1).putExtra("videoName", "");
        PayActivity pay = (PayActivity) app.open(payIntent);
        ViewGroup cards = pay.findViewById(R.id.card_container_view);
        View loading = pay.findViewById(R.id.ll_pay_loading);
        // The card and coupon tiles are only used after the loading view has gone.
        assertTrue(app.until(() -> loading.getVisibility() == View.GONE, 5000));
        // the 5-yuan coupon tile: claim it
        ViewGroup coupons = pay.findViewById(R.id.pay_coupon_container);
        // find returns the coupon's tile rather than the text inside it, so the tile's status icon
        // can be looked up below.
        View first = find(coupons, "5元券");
        assertNotNull(AppDriver.texts(coupons).toString(), first);
        first.performClick();
        assertTrue("claimed", app.until(() -> first.findViewById(R.id.iv_coupon_status).getVisibility() == View.VISIBLE, 5000));

        // The first card is clicked only after the coupon is claimed, so the use-coupon page opens
        // with that coupon available.
        cards.getChildAt(0).performClick();
        app.settle(200);
        Intent use = app.opened(UseCouponActivity.class);
        assertNotNull(use);
        UseCouponActivity useCoupon = app.top(UseCouponActivity.class);
        ViewGroup rows = useCoupon.findViewById(R.id.container);
        assertTrue(app.until(() -> rows.getChildCount() == 2, 5000));
        TextView payMoney = useCoupon.findViewById(R.id.pay_money);
        assertEquals("￥19.90", payMoney.getText().toString());
        rows.getChildAt(1).performClick();
        // Choosing the second row, the claimed 5-yuan coupon, takes 5 off the card's price: 19.90
        // - 5.00 = 14.90.
        assertEquals("￥14.90", payMoney.getText().toString());

        // Counted before paying, so the check after the wait only sees polls for this order.
        int checks = app.count("qrcheck");
        useCoupon.findViewById(R.id.btn_pay).performClick();
        app.settle(300);
        Dialog dialog = app.dialog();
        assertTrue(dialog instanceof PayDialog);
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).toString(), AppDriver.texts(dialog.getWindow().getDecorView()).toString().contains("实付金额：14.90元"));
        // After six seconds unpaid there is no success page, but at least one qrcheck request has
        // been sent.
        app.settle(6000);
        assertNull("unpaid: the QR stays", app.opened(BuySuccessActivity.class));
        assertTrue("polls the pay QR", app.count("qrcheck") > checks);

        // The backend now reports card type 1 paid for this user, and a later poll opens
        // BuySuccessActivity.
        server.setPaid("u-coupon", 1, "云视听A月卡");
        assertTrue(app.until(() -> app.opened(BuySuccessActivity.class) != null, 8000));
        BuySuccessActivity done = app.top(BuySuccessActivity.class);
        String shown = AppDriver.texts(done.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("激活码：CDS******") );
        app.settle(300);
        assertTrue("paid: the coupon step closes", useCoupon.isFinishing());
        assertTrue("paid: the pay screen closes", pay.isFinishing());

        MyCouponActivity mine = (MyCouponActivity) app.open(app.intent(MyCouponActivity.class));
        ViewGroup list = mine.findViewById(R.id.coupon_container);
        View listLoading = mine.findViewById(R.id.loading);
        assertTrue(app.until(() -> listLoading.getVisibility() == View.GONE, 10000));
        assertEquals(AppDriver.texts(mine.getWindow().getDecorView()).toString(), View.VISIBLE, list.getVisibility());
        String listed = AppDriver.texts(list).toString();
        // The used mark is laid out one character per line, hence the newlines in the expected
        // text.
        assertTrue("the paid-with coupon is used: " + listed, listed.contains("5元券") && listed.contains("已\n使\n用"));

        // CardId 12 opens the coupon page for a different card directly, without going through the
        // pay screen.
        UseCouponActivity second = (UseCouponActivity) app.open(app.intent(UseCouponActivity.class).putExtra("CardId", 12));
        ViewGroup secondRows = second.findViewById(R.id.container);
        TextView secondPay = second.findViewById(R.id.pay_money);
        // Waiting for card 12's full price of 198.00 means the page has loaded before its rows are
        // counted.
        assertTrue(app.until(() -> "￥198.00".equals(secondPay.getText().toString()), 5000));
        assertEquals("the used coupon is not offered again: " + AppDriver.texts(secondRows), 1, secondRows.getChildCount());
    }

    @Test
    public void cardListsWhenNoVipInfoIsCachedYet() throws Exception {
        app.signIn("u-nocache");
        Session.setVipInfo((VipInfoResp) null); // signed in, but this start has not cached the VIP info yet
        UseCouponActivity page = (UseCouponActivity) app.open(app.intent(UseCouponActivity.class).putExtra("CardId", 12));
        View loading = page.findViewById(R.id.loading_view);
        TextView payMoney = page.findViewById(R.id.pay_money);
        // Even with no VIP info cached, the page finishes loading and shows the card's full price.
        assertTrue(app.until(() -> loading.getVisibility() == View.GONE, 5000));
        assertEquals("￥198.00", payMoney.getText().toString());
    }

    /**
     * Walks children in order and takes the first child group whose texts contain the text. A
     * tagged group is returned as is; an untagged one is searched in turn, and its result is
     * returned without looking at later siblings. For example, a row holding an untagged column
     * that holds a tagged tile reading "5元券" yields that tile. It returns null when no child group
     * matches.
     */
    static View find(ViewGroup row, String text) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof ViewGroup && AppDriver.texts(child).toString().contains(text)) {
                return child.getTag() != null ? child : find((ViewGroup) child, text);
            }
        }
        return null;
    }
}
