// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program); here that app is never reached: connecting fails (app absent), and every
// command ends in a "not initialized" result.
package com.velreren.tv.client;

/**
 * Thrown when a command is sent before the client is connected to the iQiyi TV app.
 */
public class NotInitializedException extends RuntimeException {

    public NotInitializedException(String message) {
        super(message);
    }
}
