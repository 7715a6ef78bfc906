package com.samsung.android.sdk.ssf.message.io;

/**
 * A delivery, read or recall acknowledgement, as MessageChannelListener's onReceive... methods
 * name it. The channel's messages carry none, so nothing makes one.
 */
public class MessageAck {
}
