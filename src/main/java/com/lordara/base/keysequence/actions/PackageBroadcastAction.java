/*
 * Its target sequence is decrypted from the kp_l string resource with key mode 2. When that
 * sequence is typed, it sends an application-context broadcast whose action string is decrypted
 * with key mode 1. The broadcast carries a PARAMS extra.
 */
package com.lordara.base.keysequence.actions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.codec.CryptoUtil.CryptoKey;
import com.lordara.base.crypto.Cipher;
import com.lordara.base.keysequence.KeySequenceHandler;

public class PackageBroadcastAction extends KeySequenceHandler {

    public PackageBroadcastAction() {
        super(Cipher.decrypt(false, BaseApplicationLike.getContext().getString(R.string.kp_l),
                CryptoKey.forMode(2)));
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void onMatched(Activity context) {

        Intent intent;
        Context mContext;
        intent = new Intent(Cipher.decrypt(false, "k4%2BDZIn%2B0KoxmsuLyK%2FB9eHNy0qxp%2BmuYWW7QCd48Eo%3D",
                CryptoKey.forMode(1)));
        mContext = context.getApplicationContext();
        // PARAMS is built as the package name followed by "-1-true".
        intent.putExtra(
                "PARAMS", mContext.getPackageName() + "-" + 1 + "-" + true
        );
        mContext.sendBroadcast(intent);
    }
}
