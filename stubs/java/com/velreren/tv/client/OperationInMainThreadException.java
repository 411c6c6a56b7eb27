// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client;

/**
 * Thrown when a blocking SDK call is made on the main thread.
 */
public class OperationInMainThreadException extends RuntimeException {

    public OperationInMainThreadException(String message, Throwable cause) {
        super(message, cause);
    }
}
