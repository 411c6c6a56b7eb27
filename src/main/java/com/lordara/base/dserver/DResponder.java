package com.lordara.base.dserver;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Answers the requests of one URI path of DServerManager's HTTP server.
 */
public abstract class DResponder {

    /**
     * The URI path served, e.g. "/version".
     */
    public abstract String getPath();

    /**
     * @param response a prepared empty 200 response carrying the common headers
     */
    public abstract NanoHTTPD.Response respond(NanoHTTPD.IHTTPSession session, NanoHTTPD.Response response);

    public abstract void release();

    /**
     * Puts json in the body of response, keeping its status and headers.
     */
    protected NanoHTTPD.Response setRespData(NanoHTTPD.Response response, String json) {
        byte[] bytes;
        try {
            bytes = (json == null ? "" : json).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = new byte[0];
        }
        response.setMimeType("application/json; charset=utf-8");
        response.setData(new ByteArrayInputStream(bytes));
        // The prepared response was made with a zero length; chunked transfer sends the real body.
        response.setChunkedTransfer(true);
        return response;
    }
}
