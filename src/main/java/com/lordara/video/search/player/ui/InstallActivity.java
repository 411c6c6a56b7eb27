/*
 * Shows a waiting screen while the app named in an ActionCommon extra is downloaded and installed,
 * and then launches that app. initData registers with EventBus, creates the presenter, reads the
 * intent extras and then fills the views. The presenter drives the screen through the InstallView
 * callbacks: progress, download error, installing and install ready. The system installer reports
 * back through onActivityResult, which always finishes the screen. A PackageInstalledEvent for the
 * same package starts the launch intent built from the ActionCommon.
 */
package com.lordara.video.search.player.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalnotix.tvlayout.TvRelativeLayout;
import com.lordara.ui.widget.SmearProgressBar;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.data.ActionCommon;
import com.lordara.video.search.data.bean.RelaxTime;
import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.data.event.PackageInstalledEvent;
import com.lordara.video.search.player.ui.contract.InstallPresenter;
import com.lordara.video.search.player.ui.contract.InstallView;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.IntentUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.List;

public class InstallActivity extends BaseActivity implements InstallView {

    @Bind(R.id.play_image)
    ImageView playImage;
    @Bind(R.id.play_msg)
    TextView playMsg;
    @Bind(R.id.install_msg)
    TextView installMsg;
    @Bind(R.id.install_bar)
    SmearProgressBar installBar;
    @Bind(R.id.play_btn)
    Button mInstallBtn;
    @Bind(R.id.iv_wa_icon)
    ImageView ivWaIcon;
    @Bind(R.id.iv_bubble_s)
    ImageView ivBubbleS;
    @Bind(R.id.iv_bubble_m)
    ImageView ivBubbleM;
    @Bind(R.id.iv_bubble_l)
    ImageView ivBubbleL;
    @Bind(R.id.tv_story)
    TextView tvStory;
    @Bind(R.id.story_view)
    TvRelativeLayout storyView;

    private InstallPresenter presenter;
    private String iconUrl;
    /**
     * This is the default text, and a ShowMsg extra replaces it.
     */
    private String showMessage = "请稍等，此次操作需要跳转到其他应用";
    private String loadingMessage = "应用正在加载中";
    /**
     * This field stays null without the ActionCommon extra. onActivityResult and
     * onPackageInstallEvent read actionCommon.app without checking, so both expect the extra to be
     * present.
     */
    private ActionCommon actionCommon;
    /**
     * The set is created only when a story exists, and message 1001 is only sent in that same
     * branch, so onHandleMessage never sees it null.
     */
    private AnimatorSet animatorSet;

    @Override
    protected int getLayoutId() {
        return R.layout.skip_dialog_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        new InstallPresenterImpl(this);
        // This call must run before showInstallViews, which reads the iconUrl and showMessage it
        // sets. It also calls presenter.downloadApp, so setPresenter must already have been
        // called.
        readIntentExtras();
        showInstallViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.release();
    }

    private void readIntentExtras() {
        // Each extra is optional, and a missing one leaves the field's default in place.
        if (getIntent().hasExtra("ShowIconUrl")){
            iconUrl = getIntent().getStringExtra("ShowIconUrl");
        }
        if (getIntent().hasExtra("ShowMsg")){
            showMessage = getIntent().getStringExtra("ShowMsg");
        }
        if (getIntent().hasExtra("ActionCommon")){
            actionCommon = getIntent().getParcelableExtra("ActionCommon");
            // The download only starts when the extra carries an app.
            if (actionCommon != null && actionCommon.app != null) {
                presenter.downloadApp(actionCommon.app);
            }
        }
    }

    private void showInstallViews() {
        playImage.setVisibility(View.VISIBLE);
        playMsg.setVisibility(View.VISIBLE);
        installMsg.setVisibility(View.VISIBLE);
        // The bar and the button stay hidden until the presenter reports installing, ready or a
        // failure.
        installBar.setVisibility(View.GONE);
        mInstallBtn.setVisibility(View.GONE);
        GlideUtils.getRequestManager(this)
                .load(iconUrl)
                .placeholder(R.drawable.bg_default_app_install)
                .into(playImage);
        playMsg.setText(showMessage);
        installMsg.setText(loadingMessage);

        // Show the next relax-time story with a staged fade-in
        String story = nextStoryText();
        if (!story.isEmpty()) {
            tvStory.setText(story);
            storyView.setVisibility(View.VISIBLE);
            ivWaIcon.setAlpha(0f);
            ivWaIcon.setVisibility(View.VISIBLE);
            ivBubbleS.setAlpha(0f);
            ivBubbleS.setVisibility(View.VISIBLE);
            ivBubbleM.setAlpha(0f);
            ivBubbleM.setVisibility(View.VISIBLE);
            ivBubbleL.setAlpha(0f);
            ivBubbleL.setVisibility(View.VISIBLE);
            tvStory.setAlpha(0f);
            tvStory.setVisibility(View.VISIBLE);

            // The animators run one after another: icon 1000 ms, then bubbles of 900, 800 and 700
            // ms, then the story at 600 ms, which makes 4000 ms in all.
            animatorSet = new AnimatorSet();
            ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(ivWaIcon, "alpha", 0f, 1f).setDuration(1000);
            ObjectAnimator smallBubbleAnimator = ObjectAnimator.ofFloat(ivBubbleS, "alpha", 0f, 1f).setDuration(900);
            ObjectAnimator mediumBubbleAnimator = ObjectAnimator.ofFloat(ivBubbleM, "alpha", 0f, 1f).setDuration(800);
            ObjectAnimator largeBubbleAnimator = ObjectAnimator.ofFloat(ivBubbleL, "alpha", 0f, 1f).setDuration(700);
            ObjectAnimator storyAnimator = ObjectAnimator.ofFloat(tvStory, "alpha", 0f, 1f).setDuration(600);
            animatorSet.play(iconAnimator).before(smallBubbleAnimator);
            animatorSet.play(smallBubbleAnimator).before(mediumBubbleAnimator);
            animatorSet.play(mediumBubbleAnimator).before(largeBubbleAnimator);
            animatorSet.play(largeBubbleAnimator).before(storyAnimator);
            // The set starts one second later, through message 1001.
            handler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    // Takes the first stored story and rotates it to the end of the list
    private String nextStoryText(){
        // An empty string means there is no stored story, and the caller then skips the whole
        // story block.
        String text = "";
        List<RelaxTime> times = Session.getRelaxTimes();
        if (times != null && times.size() > 0){
            RelaxTime time = times.get(0);
            text = time.getText();
            // For example, the list [A, B, C] returns A's text and is saved back as [B, C, A], so
            // the next screen shows B.
            times.remove(0);
            times.add(time);
            Session.setRelaxTimes(times);
        }
        return text;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what){
            case 1001:
                // The delayed message can arrive after the screen has closed, so the animation
                // only starts on a live activity.
                if (!isDestroyed() && !isFinishing()){
                    animatorSet.start();
                }
                break;
        }
    }

    @Override
    public void showProgress(int progress) {
        // For example, progress 42 gives the loading text followed by " 下载中42%".
        installMsg.setText(loadingMessage + " 下载中" + progress + "%");
        // The button is hidden again in case a retry had shown it.
        mInstallBtn.setVisibility(View.GONE);
    }

    @Override
    public void showDownloadError(final AppBean appBean) {
        installMsg.setText(String.format("%s 下载失败", loadingMessage));
        mInstallBtn.setVisibility(View.VISIBLE);
        mInstallBtn.setText(getResources().getString(R.string.install_dialog_please_retry));
        mInstallBtn.requestFocus();
        // Each call replaces the button's listener, so a click retries with the bean from the
        // latest failure.
        mInstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.downloadApp(appBean);
            }
        });
    }

    @Override
    public void showInstalling() {
        installMsg.setText(String.format("%s 安装中", loadingMessage));
        installBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInstallReady(final File file) {
        installMsg.setText(String.format("%s 点击安装", loadingMessage));
        mInstallBtn.setVisibility(View.VISIBLE);
        mInstallBtn.setText(getResources().getString(R.string.install_dialog_install));
        mInstallBtn.requestFocus();
        // The same button is reused, and its listener is swapped from retry to install.
        mInstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInstall(file);
            }
        });
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void startInstall(File file) {
        // A missing file does nothing here: the screen stays open and no error is shown.
        if (file.exists()) {
            Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // EXTRA_RETURN_RESULT makes the installer deliver a result code to onActivityResult.
            installIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            installIntent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivityForResult(installIntent, 3333);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("InstallActivity", "requestCode = " + requestCode + ",  resultCode = " + resultCode);
        if (requestCode == 3333) {
            // Only a non-OK result is reported. The screen finishes for every request code and
            // result.
            if (resultCode != RESULT_OK) {
                DplusReportHelper.reportInstallFailed(true,
                        Integer.toString(actionCommon.app.version),
                        actionCommon.app.name);
            }
        }
        finish();
    }

    @Override
    public void setPresenter(InstallPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * PostThread delivers the event on the thread that posted it.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPackageInstallEvent(PackageInstalledEvent event) {
        // Events for other packages are ignored. A type of "intent" launches from
        // actionCommon.intent, and any other type uses imintent.
        if (actionCommon.app.packageName.equals(event.mPackageName)) {
            Intent intent = null;
            if ("intent".equals(actionCommon.type)) {
                intent = IntentUtils.createLaunchIntent(getApplicationContext(), actionCommon.intent);
            } else {
                intent = IntentUtils.createIntentFromBean(actionCommon.imintent, false);
            }
            // A null launch intent means nothing is started, and the screen stays open.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }
}
