/*
 * Exercises AccountActivity as the purchase records page, against orders that the server is told a
 * user has paid. The tests reach the page from HistoryActivity by moving focus, list one order and
 * open its activation dialog, and activate through an installed app reported by QiyiClient. They
 * also list orders without cached VIP info, show the channel of an order paid elsewhere, and check
 * the signed-out and no-orders empty states. Each list test waits until the RecyclerView has
 * exactly one child before reading it.
 */
package com.lordara.video.search.business.vip.detail;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.history.HistoryActivity;
import com.lordara.video.search.business.vip.YoukuActiveDialog;
import com.lordara.video.search.data.VipInfoResp;
import com.velreren.tv.client.QiyiClient;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The purchase records of the personal centre's account page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountActivityTest extends AppTest {

    private AccountActivity openAccount() throws Exception {
        Intent intent = app.intent(AccountActivity.class);
        // AccountPageId 1 selects the purchase records page; every test except the first opens the
        // page through this method.
        intent.putExtra("AccountPageId", 1);
        AccountActivity a = (AccountActivity) app.openLoaded(intent, R.id.loading);
        return a;
    }

    /** The personal centre's Purchases card lies RIGHT of the focused Wallet card and opens this page. */
    @Test
    public void purchasesCardReachedFromWallet() throws Exception {
        app.signIn("u-cards");
        HistoryActivity centre = (HistoryActivity) app.open(app.intent(HistoryActivity.class).putExtra("position", 0), 300);
        // The user block must be shown before the Wallet card inside it can take focus.
        assertTrue(app.until(() -> centre.findViewById(R.id.ll_user).isShown(), 5000));
        View wallet = centre.findViewById(R.id.wa_money);
        wallet.requestFocus(); // its focus handler brings it to the front
        app.settle(300);
        // focusSearch asks the focus system which view lies to the right of the Wallet card, and
        // that view must be the one with id history.
        View purchases = wallet.focusSearch(View.FOCUS_RIGHT);
        assertEquals(R.id.history, purchases.getId());
        app.click(purchases);
        assertTrue(app.top() instanceof AccountActivity);
    }

    @Test
    public void paidOrderListedAndActivatedFromRow() throws Exception {
        app.signIn("u-orders");
        // The order is recorded on the server before the page opens, so the first load lists it
        // with an activation action.
        server.setPaid("u-orders", 4, "酷喵月卡");
        AccountActivity a = openAccount();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertTrue(app.until(() -> list.getChildCount() == 1, 3000));
        String row = AppDriver.texts(list.getChildAt(0)).toString();
        assertTrue(row, row.contains("酷喵月卡") && row.contains("激活"));
        // The signed-in user id must appear somewhere on the page, not only in the row.
        assertTrue(AppDriver.texts(a.getWindow().getDecorView()).toString().contains("u-orders"));
        list.getChildAt(0).performClick();
        app.settle(300);
        assertTrue(app.dialog() instanceof YoukuActiveDialog);
    }

    /**
     * An iQiyi order with the iQiyi TV app installed: its row opens that app's activation page with
     * the card; once the user has confirmed it there, BACK returns here and the row shows it active.
     */
    @Test
    public void qiyiOrderActivatesOnTheTvApp() throws Exception {
        // Source apps are loaded and the package installed before sign-in, so the row click can
        // find the installed app.
        assertTrue(app.loadSourceApps());
        AppDriver.install("com.xunma.video", 65169);
        app.signIn("u-qiyi");
        // setPaid returns the order id, and the card code confirmed below is built from it.
        String order = server.setPaid("u-qiyi", 2, "奇异果月卡");
        AccountActivity a = openAccount();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertTrue(app.until(() -> list.getChildCount() == 1, 3000));
        list.getChildAt(0).performClick();
        // the loading dialog stays until the TV app runs in front
        assertTrue(app.until(() -> "com.xunma.video".equals(app.inFront) && app.dialog() == null, 8000));
        // Confirmation is called directly on QiyiClient with a code built from the order id,
        // taking the user's place on the other app.
        assertTrue(QiyiClient.instance().confirmActivation("CD" + order + "X")); // the user's part, on the TV app
        // BACK returns from the other app; the row must then refresh to the active state within 5
        // s.
        app.press(KeyEvent.KEYCODE_BACK);
        assertTrue(app.until(() -> AppDriver.texts(list.getChildAt(0)).toString().contains("已激活"), 5000));
    }

    /** Signed in, but no VIP info cached (its request failed): the orders are still listed. */
    @Test
    public void ordersListedWithoutCachedVipInfo() throws Exception {
        app.signIn("u-uncached");
        server.setPaid("u-uncached", 4, "酷喵月卡");
        // The cached VIP info is cleared after sign-in, so the list must load without it.
        Session.setVipInfo((VipInfoResp) null);
        AccountActivity a = openAccount();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertTrue(app.until(() -> list.getChildCount() == 1, 3000));
    }

    @Test
    public void orderOfAnotherChannelShowsItsChannel() throws Exception {
        app.signIn("u-channel");
        // The order is recorded under another channel, whose name the dialog must show.
        server.setPaidElsewhere("u-channel", 1, "云视听A月卡", "电视商城");
        AccountActivity a = openAccount();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertTrue(app.until(() -> list.getChildCount() == 1, 3000));
        list.getChildAt(0).performClick();
        app.settle(300);
        assertTrue(app.dialog() instanceof ChannelDialog);
        String msg = AppDriver.texts(app.dialog().getWindow().getDecorView()).toString();
        assertTrue(msg, msg.contains("电视商城"));
        // Only the account page has been opened, so the row click started no activation screen.
        assertEquals("no activation started", 1, app.opened.size());
    }

    @Test
    public void signedOutShowsNotLoggedIn() throws Exception {
        AccountActivity a = openAccount();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
        String shown = AppDriver.texts(a.findViewById(R.id.empty)).toString();
        // texts returns a bracketed list form, so the expected string is wrapped in brackets to
        // match.
        assertEquals(shown, "[" + a.getString(R.string.account_history_not_login) + "]", shown);
    }

    @Test
    public void noOrdersShowsEmpty() throws Exception {
        app.signIn("u-no-orders");
        AccountActivity a = openAccount();
        assertEquals("[" + a.getString(R.string.account_history_empty) + "]", AppDriver.texts(a.findViewById(R.id.empty)).toString());
    }
}
