package com.lordara.base.dserver;

import com.google.gson.Gson;
import com.lordara.base.dserver.bean.DResult;

import fi.iki.elonen.NanoHTTPD;

/**
 * Answers "/" and every path no other responder serves with the device and app identity
 * (DResult) as JSON.
 */
public class DefaultDResponder extends DResponder {

    @Override
    public String getPath() {
        return "/";
    }

    @Override
    public NanoHTTPD.Response respond(NanoHTTPD.IHTTPSession session, NanoHTTPD.Response response) {
        return setRespData(response, new Gson().toJson(new DResult()));
    }

    @Override
    public void release() {
    }
}
