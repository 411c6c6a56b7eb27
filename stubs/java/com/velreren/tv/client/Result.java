// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client;

/**
 * A result code (0 = success) with its data.
 */
public class Result<T> {
    public int code;
    public T data;

    public Result(int code, T data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", data=" + data + '}';
    }
}
