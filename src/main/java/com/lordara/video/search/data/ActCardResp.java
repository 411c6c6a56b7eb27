/*
 * Holds the single integer code of an actcard reply, with a toString that prints it.
 */
package com.lordara.video.search.data;

public class ActCardResp {
    public int code;

    @Override
    public String toString() {
        return "ActCardResp{" +
                "code=" + code +
                '}';
    }
}
