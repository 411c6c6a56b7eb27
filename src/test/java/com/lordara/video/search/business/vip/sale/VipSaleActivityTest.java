/*
 * Walks one purchase path. VipSaleActivity shows two tiles with the first focused, and its click
 * opens PayActivity for card type 1. That screen shows two cards, the second unable to take focus.
 * A signed-out card click shows LoginDialog and opens nothing. Once the server marks the user
 * signed in, the card click is replayed, UseCouponActivity opens with CardId 11 and the dialog
 * closes.
 */
package com.lordara.video.search.business.vip.sale;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.coupon.UseCouponActivity;
import com.lordara.video.search.business.vip.buy.LoginDialog;
import com.lordara.video.search.business.vip.buy.PayActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The VIP sale screen, a card on the pay screen, sign-in by QR, then on to the coupon step. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipSaleActivityTest extends AppTest {

    @Test
    public void saleTileToPayThenSignInOpensCouponStep() throws Exception {
        VipSaleActivity sale = (VipSaleActivity) app.open(app.intent(VipSaleActivity.class));
        ViewGroup tiles = sale.findViewById(R.id.ll_vip_sale_parent);
        assertTrue("sale tiles shown", app.until(() -> tiles.getChildCount() == 2, 5000));
        assertTrue(tiles.getChildAt(0).hasFocus());
        tiles.getChildAt(0).performClick();
        app.settle(200);
        Intent pay = app.opened(PayActivity.class);
        assertNotNull(pay);
        assertEquals(1, pay.getIntExtra("VipCardType", 0));

        PayActivity payActivity = app.top(PayActivity.class);
        ViewGroup cards = payActivity.findViewById(R.id.card_container_view);
        View loading = payActivity.findViewById(R.id.ll_pay_loading);
        // The wait ends only when both cards are attached and the loading view is hidden, so the
        // texts read next come from the loaded cards.
        assertTrue("cards shown", app.until(() -> cards.getChildCount() == 2 && loading.getVisibility() == View.GONE, 5000));
        String shown = AppDriver.texts(cards).toString();
        assertTrue(shown, shown.contains("￥20.0") && shown.contains("原价：30元"));
        assertFalse("sold-out card can't be chosen", cards.getChildAt(1).isFocusable());

        cards.getChildAt(0).performClick();
        app.settle(300);
        Dialog login = app.dialog();
        assertTrue(login instanceof LoginDialog);
        // Six seconds signed out show that the dialog on its own never moves on to the coupon
        // step.
        app.settle(6000);
        assertNull("signed out: nothing goes on", app.opened(UseCouponActivity.class));

        // Only the server side is switched, so the open dialog has to notice the sign-in without
        // any input from the test.
        server.setLoggedIn("u-buyer");
        assertTrue("sign-in replays the card click",
                app.until(() -> app.opened(UseCouponActivity.class) != null, 8000));
        assertEquals(11, app.opened(UseCouponActivity.class).getIntExtra("CardId", 0));
        // The dialog is checked after a further 700 ms, which gives it time to close after the
        // coupon step opens.
        app.settle(700);
        assertFalse(login.isShowing());
    }
}
