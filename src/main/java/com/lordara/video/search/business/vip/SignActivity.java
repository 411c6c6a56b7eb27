/*
 * Shows the result of a sign-in request. A response passed in the intent is shown at once;
 * otherwise a SignReq is sent and its HTTP callbacks show the result. showResult swaps the loading
 * view for the content and fills it for one of three cases: the request failed, the sign-in
 * succeeded with a gold count, or the user had already signed. On failure the button retries the
 * request; otherwise the button closes the screen, as Back does, and relaunches home when the
 * intent asked for it.
 */
package com.lordara.video.search.business.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.home.launch.HomeLauncher;
import com.lordara.video.search.data.SignReq;
import com.lordara.video.search.data.SignResp;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.stats.ActionStats;

public class SignActivity extends BaseActivity {
    @Bind(R.id.container)
    View mContainer;
    @Bind(R.id.gold)
    TextView mGoldText;
    @Bind(R.id.msg)
    TextView mSignMsg;
    @Bind(R.id.description)
    TextView mSignDes;
    @Bind(R.id.button)
    Button mSignButton;
    @Bind(R.id.loading)
    View mLoadingView;

    private String requestId;

    /**
     * Read from the IsNeedSign extra; when true, leaving the screen also starts HomeLauncher.
     */
    private boolean needSign = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only gaining focus changes the background; losing focus leaves it as it is.
        mSignButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mSignButton.setBackgroundResource(R.drawable.bg_sign_btn);
                }
            }
        });

        SignResp signResp = getIntent().getParcelableExtra("SignResp");
        needSign = getIntent().getBooleanExtra("IsNeedSign", false);
        if (signResp != null) {
            showResult(signResp);
        } else {
            requestSign();
        }
    }

    private void requestSign() {
        SignReq req = new SignReq();
        // The outcome arrives through onHttpSuccess or onHttpError below.
        requestId = req.execute(this, SignResp.class);
    }

    @Override
    public void onHttpSuccess(String requestId, Object result) {
        super.onHttpSuccess(requestId, result);
        // A null result leaves the loading view showing, because showResult is not called.
        if (result != null) {
            SignResp signResp = (SignResp) result;
            LogUtils.log("SignActivity", "请求结果: " + signResp.toString());
            showResult(signResp);
        }
    }

    @Override
    public void onHttpError(String requestId, int code, HttpError error) {
        super.onHttpError(requestId, code, error);
        // Passing null selects the failure layout with its retry button.
        showResult(null);
    }

    private void showResult(SignResp signResp) {
        mLoadingView.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);

        if (signResp == null) {
            // 签到失败
            mGoldText.setBackgroundResource(R.mipmap.ic_sign_gold_failed);
            mSignMsg.setText(getResources().getString(R.string.vip_sign_failed));
            mSignButton.setText(getResources().getString(R.string.vip_sign_failed_btn));

            // The retry listener replaces any earlier one and shows the loading view again until
            // the next response or error arrives.
            mSignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mContainer.setVisibility(View.INVISIBLE);
                    requestSign();
                }
            });
            ActionStats.trackEvent("签到失败");
        } else {
            if (signResp.isStatus()) {
                // 签到成功
                mGoldText.setBackgroundResource(R.mipmap.ic_sign_gold_success);
                // %s prints whatever getNumber returns; for example, 20 shows as "20".
                mGoldText.setText(String.format("%s", signResp.getNumber()));
                mSignMsg.setText(getResources().getString(R.string.vip_sign_success));
                mSignButton.setText(getResources().getString(R.string.vip_sign_success_btn));
                ActionStats.trackEvent("签到成功");
            } else {
                // 已签到
                mGoldText.setBackgroundResource(R.mipmap.ic_sign_glod_timeout);
                mSignButton.setText(getResources().getString(R.string.vip_sign_timeout_btn));
                ActionStats.trackEvent("已签到");
            }
            // The description is shown for both the successful and the already-signed response.
            mSignDes.setText(signResp.getDesc());

            mSignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAndReturn();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default; finishAndReturn then adds the
        // optional home launch.
        super.onBackPressed();
        finishAndReturn();
    }

    private void finishAndReturn() {
        finish();
        if (needSign) {
            // Runs only when the intent's IsNeedSign was true, for both the button and Back.
            HomeLauncher.launch(this);
        }
    }
}
