/*
 * Shows a full-screen image whose data arrives in the launching intent as a serialized WindowResp
 * under "msgObj". initData sets the enter button's breathe size and calls loadWindow. loadWindow
 * finishes the activity when the extras, the object or its picture URL are missing; otherwise it
 * loads the picture and saves the response version under "msg_version". The stored picUrl then
 * becomes the page parameter and is sent in the reports for the enter click and for back.
 */
package com.lordara.video.search.business.active;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.data.WindowResp;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.BreatheLayout;

import java.util.HashMap;
import java.util.Map;

public class MsgActivity extends BaseActivity {

    @Bind(R.id.iv_msg)
    ImageView ivMsg;

    @Bind(R.id.btn_msg_enter)
    BreatheLayout btnMsgEnter;


    private String picUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LogUtils.log("WaWindow", "onInit");
        btnMsgEnter.setBreatheSize(10);
        loadWindow();
    }

    @Override
    protected Map<String, Object> getPageParams() {
        HashMap<String, Object> params = new HashMap<>();
        // picUrl stays null until loadWindow accepts a response, so this parameter can be null.
        params.put("图片url", picUrl);
        return params;
    }

    private void loadWindow() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            WindowResp windowResp = (WindowResp) bundle.getSerializable("msgObj");
            if (windowResp == null || TextUtils.isEmpty(windowResp.pic)) {
                finish();
            } else {
                picUrl = windowResp.pic;
                LogUtils.log("WaWindow", windowResp.toString());
                GlideUtils.getRequestManager(this)
                        .load(picUrl)
                        .into(ivMsg);
                // The version is saved only after a picture URL was found, so a rejected response
                // leaves the stored value unchanged.
                SpHelper.getInstance().putInt("msg_version", windowResp.version);
            }
        }
    }

    @OnClick(R.id.btn_msg_enter)
    public void onEnterClick(View view) {
        // The confirm is reported before navigation, and the URL comes from the response that was
        // accepted.
        DplusReportHelper.reportDesktopPopupConfirm(picUrl);
        // The home screen is opened through an implicit action intent, and finish then removes
        // this screen so back does not return to it.
        Intent intent = new Intent("com.lordara.video.search.ACTION_HOME");
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DplusReportHelper.reportDesktopPopupBack(picUrl);
    }

}
