/*
 * Receives the outcome of one location request; on failure success is false and every field is an
 * empty string.
 */
package com.lordara.base.location;

public interface LocationCallback {
    void onLocated(boolean success, LocationInfo locationInfo);
}
