/*
 * Carries one request's outcome through plain accessors: its URL and API name, result code and
 * message, the decoded data as an Object, and the request type and response-parse type codes.
 */
package com.lordara.base.nhttp.model;

/**
 * Mutable per-request result holder with no synchronization. Until set, resultDeContent is false, the
 * int codes are 0 and the references are null.
 */
public class RequestState {
    private boolean resultDeContent;
    private String url;
    private int resultCode;
    /**
     * The data is stored as Object, so readers cast it to the type they expect, and setData keeps
     * the reference exactly as passed.
     */
    private Object data;
    private int reqType;
    private String message;
    private int parseRspType;

    private String api;

    public boolean isResultDeContent() {
        return resultDeContent;
    }

    public void setResultDeContent(boolean resultDeContent) {
        this.resultDeContent = resultDeContent;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public int getParseRspType() {
        return parseRspType;
    }

    public void setParseRspType(int parseRspType) {
        this.parseRspType = parseRspType;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

}
