package com.lordara.video.search.business.vip.detail;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.history.HistoryActivity;
import com.lordara.video.search.business.vip.Screens;
import com.lordara.video.search.business.vip.YoukuActiveDialog;
import com.lordara.video.search.data.VipInfoResp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import stub.backend.BackendServer;

/** J27: the purchase records of the personal centre's account page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountActivityTest {
    private static BackendServer server;
    private final Screens screens = new Screens();

    @BeforeClass
    public static void backend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
    }

    @After
    public void tearDown() {
        server.setLoggedIn(null);
        Session.setVipInfo((VipInfoResp) null);
        screens.destroy();
    }

    private AccountActivity openAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class);
        intent.putExtra("AccountPageId", 1);
        AccountActivity a = screens.open(intent);
        View loading = a.findViewById(R.id.loading);
        assertTrue(screens.until(() -> loading.getVisibility() == View.GONE, 5000));
        return a;
    }

    @Test
    public void paidOrderListedAndActivatedFromRow() throws Exception {
        screens.signIn(server, "u-orders");
        server.setPaid("u-orders", 4, "酷喵月卡");
        AccountActivity a = openAccount();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertTrue(screens.until(() -> list.getChildCount() == 1, 3000));
        String row = Screens.texts(list.getChildAt(0));
        assertTrue(row, row.contains("酷喵月卡") && row.contains("激活"));
        assertTrue(Screens.texts(a.getWindow().getDecorView()).contains("u-orders"));
        list.getChildAt(0).performClick();
        screens.settle(300);
        assertTrue(Screens.dialog() instanceof YoukuActiveDialog);
    }

    @Test
    public void orderOfAnotherChannelShowsItsChannel() throws Exception {
        screens.signIn(server, "u-channel");
        server.setPaidElsewhere("u-channel", 1, "云视听A月卡", "电视商城");
        AccountActivity a = openAccount();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertTrue(screens.until(() -> list.getChildCount() == 1, 3000));
        list.getChildAt(0).performClick();
        screens.settle(300);
        assertTrue(Screens.dialog() instanceof ChannelDialog);
        String msg = Screens.texts(Screens.dialog().getWindow().getDecorView());
        assertTrue(msg, msg.contains("电视商城"));
        assertNull("no activation started", screens.started.isEmpty() ? null : screens.started.get(0));
    }

    /** The personal centre's Purchases card lies RIGHT of the focused Wallet card and opens this page. */
    @Test
    public void purchasesCardReachedFromWallet() throws Exception {
        screens.signIn(server, "u-cards");
        HistoryActivity centre = screens.open(new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("position", 0));
        assertTrue(screens.until(() -> centre.findViewById(R.id.ll_user).isShown(), 5000));
        View wallet = centre.findViewById(R.id.wa_money);
        wallet.requestFocus(); // its focus handler brings it to the front
        screens.settle(300);
        View purchases = wallet.focusSearch(View.FOCUS_RIGHT);
        assertEquals(R.id.history, purchases.getId());
        purchases.performClick();
        screens.settle(300);
        assertNotNull(screens.startedOf(AccountActivity.class));
    }

    @Test
    public void signedOutShowsNotLoggedIn() throws Exception {
        AccountActivity a = openAccount();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
        String shown = Screens.texts(a.findViewById(R.id.empty));
        assertEquals(shown, a.getString(R.string.account_history_not_login) + "|", shown);
    }

    @Test
    public void noOrdersShowsEmpty() throws Exception {
        screens.signIn(server, "u-no-orders");
        AccountActivity a = openAccount();
        assertEquals(a.getString(R.string.account_history_empty) + "|", Screens.texts(a.findViewById(R.id.empty)));
    }
}
