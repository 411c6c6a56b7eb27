/*
 * Opens a DebugInfoDialog on the current activity once the kp_vddialog sequence is typed. It does
 * so only when both DebugInfoDialog.versionAction and statusAction are non-empty. Otherwise the
 * match does nothing.
 */
package com.lordara.base.keysequence.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.keysequence.KeySequenceHandler;
import com.lordara.base.version.ui.DebugInfoDialog;

/**
 * 弹出版本信息调试 dialog
 */
public class VersionDialogAction extends KeySequenceHandler {
    public VersionDialogAction() {
        super(BaseApplicationLike.getContext().getString(R.string.kp_vddialog));
    }

    @Override
    public void onMatched(Activity context) {
        //有版本标识
        if (!TextUtils.isEmpty(DebugInfoDialog.versionAction) && !TextUtils.isEmpty(DebugInfoDialog.statusAction)) {
            // Uses the activity itself rather than the application context, since a dialog needs
            // an activity window.
            DebugInfoDialog debugInfoDialog = new DebugInfoDialog(context);
            debugInfoDialog.show();
        }

    }
}
