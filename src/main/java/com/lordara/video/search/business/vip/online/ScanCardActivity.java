/*
 * Shows the screen where a membership card is received by scanning a QR code. initData creates
 * ScanCardPresenterImpl with this activity as its view and starts it, and the ScanCardView methods
 * below are the calls that view receives. The QR image and the result panel are shown one at a
 * time. After a result, the button takes focus so a single press opens the account page.
 */
package com.lordara.video.search.business.vip.online;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalnotix.tvlayout.TvRelativeLayout;
import com.lordara.ui.widget.SmearProgressBar;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.history.HistoryActivity;
import com.lordara.video.search.business.vip.detail.AccountActivity;
import com.lordara.video.search.business.vip.online.contract.ScanCardPresenter;
import com.lordara.video.search.business.vip.online.contract.ScanCardView;
import com.lordara.video.search.utils.GlideUtils;

public class ScanCardActivity extends BaseActivity implements ScanCardView {
    @Bind(R.id.scan_card_qr)
    ImageView scanCardQr;
    @Bind(R.id.scan_card_result)
    TextView scanCardResult;
    @Bind(R.id.see_my_card)
    Button seeMyCard;
    @Bind(R.id.card_result_view)
    TvRelativeLayout cardResultView;
    @Bind(R.id.background_img)
    ImageView backgroundImg;
    @Bind(R.id.loading_bar)
    SmearProgressBar loadingBar;

    private ScanCardPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scancard;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        new ScanCardPresenterImpl(this).start();
    }

    @Override
    public void showBackground(String backgroundUrl) {
        // A null or empty URL leaves the background as the layout defines it.
        if (!TextUtils.isEmpty(backgroundUrl)) {
            GlideUtils.getRequestManager(this).load(backgroundUrl).into(backgroundImg);
        }
    }

    @Override
    public void showQrCode(String qrUrl) {
        // Visibility is switched before the URL check, so an empty URL still hides the result
        // panel and shows the QR view, just without loading an image.
        scanCardQr.setVisibility(View.VISIBLE);
        cardResultView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(qrUrl)) {
            GlideUtils.getRequestManager(this).load(qrUrl).into(scanCardQr);
        }
    }

    @Override
    public void showReceived() {
        // showReceived and showReceiveSuccess differ only in the text resource they show.
        scanCardQr.setVisibility(View.GONE);
        cardResultView.setVisibility(View.VISIBLE);
        scanCardResult.setText(getResources().getText(R.string.vip_online_received));
        //focus the button that opens the account page
        seeMyCard.requestFocus();
    }

    @Override
    public void showReceiveSuccess() {
        scanCardQr.setVisibility(View.GONE);
        cardResultView.setVisibility(View.VISIBLE);
        scanCardResult.setText(getResources().getText(R.string.vip_online_receive_success));
        seeMyCard.requestFocus();
    }

    @OnClick(R.id.see_my_card)
    public void onBtnClickSkip() {
        //open the account page
        openAccountPage();
    }

    private void openAccountPage() {
        // With vip info present, AccountActivity opens. Otherwise HistoryActivity opens with
        // position 0. Either way, this screen then finishes.
        if (Session.getVipInfo() != null) {
            startActivity(new Intent(this, AccountActivity.class));
        } else {
            startActivity(new Intent(this, HistoryActivity.class).putExtra("position", 0));
        }
        finish();
    }

    @Override
    public void setLoadingVisible(boolean isShow) {
        loadingBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is set only through setPresenter and is null until then, so setPresenter must
        // have run before the activity is destroyed.
        presenter.destroy();
    }

    @Override
    public void setPresenter(ScanCardPresenter presenter) {
        this.presenter = presenter;
    }
}
