// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.impl;

/**
 * Types of the result data in a result bundle.
 */
public final class ResultType {
    public static final int PARCELABLE = 0;
    public static final int PARCELABLE_ARRAY = 1;
    public static final int PARCELABLE_LIST = 2;
    public static final int STRING_LIST = 3;

    private ResultType() {
    }
}
