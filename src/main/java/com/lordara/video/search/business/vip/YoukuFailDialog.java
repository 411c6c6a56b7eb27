/*
 * Shows the phone number and status code of a failed activation and offers a retry. The phone,
 * card number and password are kept only to pass them to a new YoukuActiveDialog, which replaces
 * this one when the retry button is clicked.
 */
package com.lordara.video.search.business.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.video.search.R;
import com.zalnotix.ui.base.app.BlurDialog;

public class YoukuFailDialog extends BlurDialog {

    @Bind(R.id.tv_activate_phone)
    TextView tvPhone;
    @Bind(R.id.tv_activate_status_code)
    TextView tvCode;

    private String phone;
    private String cardNo;
    private String cardPwd;
    private Context context;
    /**
     * Holds either the server's response code or the HTTP error code, depending on which
     * YoukuActiveDialog path opened this dialog.
     */
    private int statusCode;

    public YoukuFailDialog(Context context, String phone, int statusCode, String cardNo, String cardPwd) {
        super(context, R.style.manageStyle);
        setBlurRadius(15);
        setContentView(R.layout.dialog_youku_activate_failed);
        this.context = context;
        this.phone = phone;
        this.statusCode = statusCode;
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before showFailInfo, which writes to the bound text views.
        ButterKnife.bind(this);
        showFailInfo();
    }

    private void showFailInfo() {
        tvPhone.setText("充值手机号码：" + phone);
        tvCode.setText("失败状态码：" + statusCode);
    }

    @OnClick(R.id.btn_youku_activate)
    public void onActivateClick(View v) {
        new YoukuActiveDialog(context, phone, cardNo, cardPwd).show();
        dismiss();
    }
}
