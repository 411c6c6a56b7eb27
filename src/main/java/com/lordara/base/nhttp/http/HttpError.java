package com.lordara.base.nhttp.http;

/**
 * Failure of a request: an HTTP status or one of the local codes of HttpErrorMapper (591-603,
 * 999), with the url it happened on.
 */
public class HttpError extends Exception {

    private int code;
    private String url;

    public HttpError() {
        super();
    }

    public HttpError(String message) {
        super(message);
    }

    public HttpError(int code) {
        super();
        this.code = code;
    }

    public HttpError(String message, int code) {
        super(message);
        this.code = code;
    }

    public HttpError(String message, Throwable cause) {
        super(message, cause);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", url='" + url + "', message='" + getMessage() + "'}";
    }
}
