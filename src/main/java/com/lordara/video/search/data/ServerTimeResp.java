/*
 * Holds the server's current time as a single long, curtime.
 */
package com.lordara.video.search.data;

public class ServerTimeResp {

    public long curtime;
}
