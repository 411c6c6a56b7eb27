/*
 * Observer that only writes each callback to the debug log. Success entries also record the id of
 * the delivering thread, which shows where the callback ran.
 */
package com.lordara.base.nhttp.parser;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;

public class SimpleHttpObserver implements HttpObserver {

	@Override
	public void onHttpSuccess(String taskId, Object response) {
		DebugLogger.log("SimpleHttpObserver", "taskId = " + taskId + " | body = " + response
				+" | current thread = "+Thread.currentThread().getId());
	}

	@Override
	public void onHttpError(String taskId, int code, HttpError error) {
		DebugLogger.log("SimpleHttpObserver", "taskId = " + taskId + " | code = " + code
				+ " | error = " + error);
	}
}
