package com.zalnotix.base.reporter;

/**
 * An event sent as one UDP datagram: the head (format version, type) and body, as built by
 * {@link Event#contentBytes()}.
 */
public class UDPEvent extends Event {

    /**
     * Format version of UDP events.
     */
    private static final byte FV_UDP = 1;

    public UDPEvent(short type) {
        super(FV_UDP, type);
    }

    @Override
    public byte[] getBytes() {
        return contentBytes();
    }
}
