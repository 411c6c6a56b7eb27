/*
 * Runs a card-activation form in a blurred dialog: the user requests an SMS code for a phone
 * number, enters it (plus an image code after repeated failures) and submits it together with the
 * card number and password. Both requests report through HttpObserver callbacks, and each reply is
 * matched to its request by the tag that execute returned, which is cleared once handled. A
 * failure count persisted in SpHelper decides whether the image-code row is shown. Any activation
 * reply replaces this dialog with ActivateSuccessDialog or YoukuFailDialog, and the fail dialog
 * can open a new instance with the same phone and card.
 */
package com.lordara.video.search.business.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.R;
import com.lordara.video.search.data.ActivateCardReq;
import com.lordara.video.search.data.ActivateCardResp;
import com.lordara.video.search.data.PhoneCodeReq;
import com.lordara.video.search.data.PhoneCodeResp;
import com.lordara.video.search.utils.ImageCodeManager;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.PhoneUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.ui.base.app.BlurDialog;

public class YoukuActiveDialog extends BlurDialog implements View.OnFocusChangeListener,
        HttpObserver {
    private final String logTag = "YoukuActiveDialog";
    private Context context;
    /**
     * Starts as the caller's value and is overwritten from the phone field on each code request;
     * activation sends this stored value.
     */
    private String phone;
    private String cardNo;
    private String cardPwd;

    @Bind(R.id.edit_phone)
    EditText editPhone;
    @Bind(R.id.edit_verification_code)
    EditText editVerificationCode;
    @Bind(R.id.img_verification_code)
    EditText imgVerificationCode;
    @Bind(R.id.img_verification_image)
    ImageView imgVerificationImage;
    @Bind(R.id.bt_activate)
    Button btActivate;
    @Bind(R.id.focus_view)
    DrawableFocusView focusView;
    @Bind(R.id.countdown_view)
    TextView countdownView;
    @Bind(R.id.tv_active_error_tip)
    TextView errorTip;
    /**
     * Resend lockout length; the timer runs countdownSeconds * 1000 = 60000 ms, ticking every 1000
     * ms.
     */
    private int countdownSeconds = 60;
    /**
     * Expected image code in lower case, set by showImgCode and compared against lower-cased
     * input.
     */
    private String imgCode;
    private Rect focusRect = new Rect();
    /**
     * Tags of in-flight requests; null when none is pending, so a callback with any other tag
     * matches neither branch.
     */
    private String activateRequestTag;
    private String phoneCodeRequestTag;
    private CountDownTimer countDownTimer;
    /**
     * Failed-activation count, mirrored to the "YouKuActiveCount" key in SpHelper.
     */
    private int activateFailCount;

    public YoukuActiveDialog(Context context, String phone, String cardNo, String cardPwd) {
        super(context, R.style.manageStyle);
        setBlurRadius(15);
        setContentView(R.layout.layout_youku_activate_dialog);
        this.context = context;
        this.phone = phone;
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
    }

    /**
     * Must run after ButterKnife.bind, since it dereferences the bound views; the image-code row
     * starts hidden and only showImgCode reveals it.
     */
    private void initViews() {
        focusView.setDrawable(R.drawable.ic_default_round_focus);
        imgVerificationCode.setVisibility(View.GONE);
        imgVerificationImage.setVisibility(View.GONE);

        editPhone.setOnFocusChangeListener(this);
        editVerificationCode.setOnFocusChangeListener(this);
        imgVerificationCode.setOnFocusChangeListener(this);
        imgVerificationImage.setOnFocusChangeListener(this);
        countdownView.setOnFocusChangeListener(this);
        btActivate.setOnFocusChangeListener(this);

        btActivate.setFocusable(true);
        // Created once, but started only after a successful code request. onTick shows whole
        // seconds by integer division, e.g. 42500 ms left shows 42; onFinish makes the view
        // clickable and focusable again.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownView.setText(String.valueOf((millisUntilFinished / 1000)) + "秒倒计时");
            }

            @Override
            public void onFinish() {
                countdownView.setEnabled(true);
                countdownView.setFocusable(true);
                countdownView.setText("获取验证码");
            }
        };
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only EditText and ImageView get the drawn focus frame; other views, such as the button
        // and the countdown text, instead trigger focusView.initView().
        if (hasFocus && (view instanceof EditText || view instanceof ImageView)) {
            view.getGlobalVisibleRect(focusRect);
            // The shared rect is padded 3 px vertically and 3 * scale px horizontally: a 600 px
            // wide view gets 15 px per side, a 300 px one 6 px.
            int scale = (view.getWidth() >= 500) ? 5 : 2;
            focusRect.top -= 3;
            focusRect.bottom += 3;
            focusRect.left -= 3 * scale;
            focusRect.right += 3 * scale;
            focusView.setFocusRect(focusRect);
        } else {
            focusView.initView();
        }
        // Every view passed here grows by 5% on focus and returns to 1.0 when focus is lost,
        // whatever its type.
        float scale = hasFocus ? 1.05f : 1.0f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initViews and checkShowImgCode touch them.
        ButterKnife.bind(this);
        initViews();
        checkShowImgCode();

        // Only a number that PhoneUtils accepts is prefilled; otherwise the field stays empty
        // while the phone field keeps the raw value.
        if (!TextUtils.isEmpty(phone) && PhoneUtils.isPhoneNumber(phone)) {
            editPhone.setText(phone);
        }
    }

    @Override
    public void dismiss() {
        // Without cancel the timer would keep calling onTick after dismissal; it is null only if
        // onCreate never ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @OnClick(R.id.img_verification_image)
    public void onLoadNewImgCodeClick(View view) {
        showImgCode();
    }

    @OnClick(R.id.bt_activate)
    public void onActivateClick(View view) {
        errorTip.setText("");

        // Only emptiness is checked here; a wrong SMS code shows up as a non-zero response code.
        String verifyCode = editVerificationCode.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            errorTip.setText("验证码错误，请重新输入");
            editVerificationCode.requestFocus();
            return;
        }

        // The image code is checked only while its row is visible, which happens only after
        // showImgCode has set imgCode.
        if (imgVerificationCode.getVisibility() == View.VISIBLE) {
            String inputImgCode = imgVerificationCode.getText().toString();
            if (!imgCode.equals(inputImgCode.toLowerCase())) {
                errorTip.setText("图形码错误，请重新输入");
                imgVerificationCode.requestFocus();
                return;
            }
        }
        ActivateCardReq req = new ActivateCardReq();
        // The tag is kept so the HTTP callbacks can tell this reply apart from the SMS-code reply.
        activateRequestTag = req.youKuParams(phone, verifyCode, cardNo, cardPwd)
                .execute(this, ActivateCardResp.class);
    }

    private void showImgCode() {
        imgVerificationCode.setVisibility(View.VISIBLE);
        imgVerificationImage.setVisibility(View.VISIBLE);

        Bitmap bitmap = ImageCodeManager.getInstance().getBitmap();
        imgVerificationImage.setImageBitmap(bitmap);
        // Lower-casing both the stored and the typed code makes the match case-insensitive, e.g.
        // "Ab3x" matches "aB3X".
        imgCode = ImageCodeManager.getInstance().getCode().toLowerCase();
    }

    @OnClick(R.id.countdown_view)
    public void onGetVerificationCode(View view) {
        // The typed number replaces the stored phone, so activation later uses the number the code
        // was sent to.
        phone = editPhone.getText().toString();
        if (TextUtils.isEmpty(phone) || !PhoneUtils.isPhoneNumber(phone)) {
            errorTip.setText("手机号码非法，请重新输入");
            editPhone.requestFocus();
            return;
        }
        PhoneCodeReq request = new PhoneCodeReq(phone, cardNo);
        phoneCodeRequestTag = request.execute(this, PhoneCodeResp.class);
        // Disabled at once to block duplicate requests; it is enabled again by an error, a
        // non-zero code or the timer's onFinish.
        countdownView.setEnabled(false);
    }

    @Override
    public void onHttpSuccess(String tag, Object result) {
        // A response code of 0 means success for both requests; any other value is handled as a
        // failure.
        if (tag.equals(phoneCodeRequestTag)) {
            PhoneCodeResp response = (PhoneCodeResp) result;
            if (response.code == 0) {
                // During the lockout the countdown view is not focusable, so D-pad navigation
                // skips it.
                countDownTimer.start();
                errorTip.setText("");
                editVerificationCode.requestFocus();
                btActivate.setFocusable(true);
                countdownView.setFocusable(false);
            } else {
                countdownView.setEnabled(true);
                countdownView.setFocusable(true);
                errorTip.setText("验证码获取失败，请重新获取[" + response.code + "]");
            }
            phoneCodeRequestTag = null;
        } else if (tag.equals(activateRequestTag)) {
            ActivateCardResp response = (ActivateCardResp) result;
            if (response.code == 0) {
                //删除错误次数
                SpHelper.getInstance().remove("YouKuActiveCount");
                // The next dialog is shown before this one is dismissed.
                new ActivateSuccessDialog(context).show();
                dismiss();
            } else {
                // The stored count is reloaded before incrementing. Stored 1: no image row, the
                // count becomes 2 and is saved, and the next dialog's onCreate shows the image
                // row.
                checkShowImgCode();
                activateFailCount++;
                SpHelper.getInstance().putInt("YouKuActiveCount", activateFailCount);
                DplusReportHelper.reportYoujiActivateFailed(phone, String.valueOf(response.code));

                new YoukuFailDialog(context, phone, response.code, cardNo, cardPwd).show();
                dismiss();
            }
            activateRequestTag = null;
        }
    }

    private void checkShowImgCode() {
        activateFailCount = SpHelper.getInstance().getInt("YouKuActiveCount");
        // The image-code row appears after two or more recorded failures.
        if (activateFailCount >= 2) {
            showImgCode();
        }
    }

    @Override
    public void onHttpError(String tag, int code, HttpError error) {
        if (tag.equals(phoneCodeRequestTag)) {
            countdownView.setEnabled(true);
            // HTTP 403 on the SMS request gets its own message; other codes get a generic retry
            // message, and focusability is left unchanged.
            errorTip.setText(code == 403 ? "短信正在下发,请耐心等待"
                    : "验证码获取失败，请重新获取");
            LogUtils.log(logTag, error.getMessage());
            phoneCodeRequestTag = null;
        } else if (tag.equals(activateRequestTag)) {
            // Transport errors do not increment the failure count, and the fail dialog shows the
            // HTTP code instead of a response code.
            DplusReportHelper.reportYoujiActivateFailed(phone, error.getMessage());
            activateRequestTag = null;
            new YoukuFailDialog(context, phone, code, cardNo, cardPwd).show();
            dismiss();
        }
    }

}
