// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program); here that app is never reached: connecting fails (app absent), and every
// command ends in a "not initialized" result.
package com.velreren.tv.client;

/**
 * Thrown when a blocking SDK call is made on the main thread.
 */
public class OperationInMainThreadException extends RuntimeException {

    public OperationInMainThreadException(String message, Throwable cause) {
        super(message, cause);
    }
}
