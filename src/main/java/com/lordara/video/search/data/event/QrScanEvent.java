/*
 * Memberless marker class; only its type conveys anything.
 */
package com.lordara.video.search.data.event;

public class QrScanEvent {
}
