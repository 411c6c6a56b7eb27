/*
 * Serves the last received version list as JSON at the "/version" path of an embedded NanoHTTPD
 * server. The list arrives by broadcast: the constructor registers a receiver that replaces the
 * list with the intent's "list" extra each time the list action arrives. respond serializes
 * whatever was last received, so before any broadcast the list is null. release unregisters the
 * receiver and nulls it, so a second call does nothing.
 */
package com.lordara.base.version.vdserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.lordara.base.dserver.DResponder;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;

public class VDResp extends DResponder {

    private Context mContext;

    private ArrayList<VDResult.VDInfo> mList;

    private final IntentFilter mFilter = new IntentFilter("com.lordara.base.ACTION_VD_LIST");

    public VDResp(Context c) {
        mContext = c;
        c.registerReceiver(mVDInfoListReceiver, mFilter);
    }

    private BroadcastReceiver mVDInfoListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.lordara.base.ACTION_VD_LIST":
                    mList = intent.getParcelableArrayListExtra("list");
                    break;
            }
        }
    };

    @Override
    public String getPath() {
        return "/version";
    }

    @Override
    public NanoHTTPD.Response respond(NanoHTTPD.IHTTPSession session, NanoHTTPD.Response response) {
        VDResult result = new VDResult();
        result.list = mList;
        String json = new Gson().toJson(result);
        return setRespData(response, json);
    }

    @Override
    public void release() {
        if (mVDInfoListReceiver != null) {
            mContext.unregisterReceiver(mVDInfoListReceiver);
            mVDInfoListReceiver = null;
        }
    }
}
