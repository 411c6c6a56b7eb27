/*
 * Receives either a StatusInfo result or an error string.
 */
package com.zalnotix.qiyi.callback;

import com.zalnotix.qiyi.result.StatusInfo;

public interface StatusCallback {

    void onStatus(StatusInfo info);

    void onError(String error);
}
