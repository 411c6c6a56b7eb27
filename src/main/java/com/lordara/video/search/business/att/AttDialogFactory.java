/*
 * Builds the full-screen translucent popups for the activity: login, award success, award failed
 * and exit confirmation. Each method inflates its own layout and sets the optional bitmap on the
 * view with id bg. It then shows the dialog and only afterwards places the inflated view into the
 * dialog's window. Each method returns the dialog already visible, so the caller keeps the
 * reference only to dismiss it later.
 */
package com.lordara.video.search.business.att;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.R;
import com.lordara.video.search.utils.SpanUtil;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

class AttDialogFactory {

    static Dialog createLoginDialog(Context context, Bitmap bitmap) {
        // With the translucent, no-title, full-screen theme, the inflated layout fills the screen
        // instead of a default alert frame.
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).create();

        // Inflated with a null parent because the view is attached afterwards through the window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_att_login, null);
        ImageView ivBg = (ImageView) view.findViewById(R.id.bg);

        if (bitmap != null) {
            ivBg.setImageBitmap(bitmap);
        }

        // show() must come first: AlertDialog installs its own content when it is first shown,
        // which would replace a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(view);
        }
        return dialog;
    }

    static Dialog createAwardSuccessDialog(Context context, Bitmap bitmap, String awardName) {
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).create();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_att_award_success, null);
        ImageView ivBg = (ImageView) view.findViewById(R.id.bg);

        if (bitmap != null) {
            ivBg.setImageBitmap(bitmap);
        }
        TextView msgView = (TextView) view.findViewById(R.id.msg);
        // The award name comes first, followed by a fixed message telling the user the award was
        // sent to their account and to scan the code to view it.
        SpannableString spannableString = new SpannableString(awardName + " 已经发放到您的哇视频助手账户上，请扫码后根据指引进行查看");
        // Colors only indices 0 to awardName.length() yellow. For example, a 4-character name
        // spans 0 to 4. awardName must be non-null because length() is called on it.
        SpanUtil.setColor(spannableString, Color.rgb(0xff, 0xff, 0x00), 0, awardName.length());
        msgView.setText(spannableString);

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(view);
        }
        return dialog;
    }

    /**
     * No text is set here; the message comes entirely from the layout.
     */
    static Dialog createAwardFailedDialog(Context context, Bitmap bitmap) {
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).create();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_att_award_failed, null);
        ImageView ivBg = (ImageView) view.findViewById(R.id.bg);

        if (bitmap != null) {
            ivBg.setImageBitmap(bitmap);
        }


        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(view);
        }
        return dialog;
    }

    /**
     * Both drawables are optional and keep the layout's button backgrounds when null. Cancel
     * always reports and then dismisses. What exit does is left entirely to exitClickListener;
     * nothing here dismisses on exit.
     */
    static Dialog createExitDialog(Context context, Bitmap bitmap, Drawable cancelDrawable, Drawable exitDrawable, View.OnClickListener exitClickListener) {

        // Declared final so the cancel listener can capture it.
        final AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).create();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_att_exit, null);
        ImageView ivBg = (ImageView) view.findViewById(R.id.bg);
        if (bitmap != null) {
            ivBg.setImageBitmap(bitmap);
        }

        Button cancelBtn = (Button) view.findViewById(R.id.cancel);
        if (cancelDrawable != null) {
            cancelBtn.setBackground(cancelDrawable);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DplusReportHelper.reportExitContinueLottery();
                dialog.dismiss();
            }
        });

        Button exitBtn = (Button) view.findViewById(R.id.exit);
        if (exitDrawable != null) {
            exitBtn.setBackground(exitDrawable);
        }
        // The listener receives only the button view; to close the popup it must hold the returned
        // dialog.
        exitBtn.setOnClickListener(exitClickListener);

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(view);
        }
        return dialog;
    }

}
