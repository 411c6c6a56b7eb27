package com.zalnotix.base.reporter;

import java.nio.ByteBuffer;

/**
 * An event written to a TCP stream. A stream has no datagram bounds, so the head and body are
 * sent after a 4-byte length.
 */
public class TCPEvent extends Event {

    /**
     * Format version of TCP events.
     */
    private static final byte FV_TCP = 2;

    public TCPEvent(short type) {
        super(FV_TCP, type);
    }

    @Override
    public byte[] getBytes() {
        byte[] content = contentBytes();
        return ByteBuffer.allocate(4 + content.length).putInt(content.length).put(content).array();
    }
}
