/*
 * Holds a process-wide list of VDResult.VDInfo items and broadcasts the whole list with action
 * ACTION_VD_LIST after every add or remove. init must run first: it stores the context, creates
 * the reused Intent and empties the list.
 */
package com.lordara.base.version.vdserver;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public enum VDRespManager {
    INSTANCE;

    public static final String ACTION_VD_LIST = "com.lordara.base.ACTION_VD_LIST";
    /**
     * Static, so all callers share it; each init clears it.
     */
    private static volatile ArrayList<VDResult.VDInfo> mVDInfos = new ArrayList<>();

    private Intent intent;
    private Context mContext;

    public void add(VDResult.VDInfo... vdInfos) {
        Collections.addAll(mVDInfos, vdInfos);
        sendBroadcast();
    }

    public void remove(VDResult.VDInfo... vdInfos) {
        // Matching uses equals, and every occurrence of a matching item is removed.
        mVDInfos.removeAll(Arrays.asList(vdInfos));
        sendBroadcast();
    }

    public void init(Context context) {
        mContext = context;
        if (intent == null) {
            intent = new Intent(ACTION_VD_LIST);
        }
        mVDInfos.clear();
    }

    private void sendBroadcast() {
        try {
            // The same Intent is reused, so each broadcast overwrites the previous list extra.
            // Before init, intent or mContext is null and the exception is caught and printed,
            // leaving the list changed but nothing sent.
            intent.putParcelableArrayListExtra("list", mVDInfos);
            mContext.sendBroadcast(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
