/*
 * Forwards tile, content and inbox view events to their own send method only when isPossibleToSend
 * approves. Each of the three senders checks it first, so this one gate decides whether any event
 * leaves the device.
 */
package com.samsung.android.fc.framework.utils;

import android.content.Context;

import com.samsung.phoenix.sdk.events.ViewEvent;

public class LogUtil {
    private LogUtil() {
    }

    public static void sendTileEvent(Context context, ViewEvent.TileEvent event, ViewEvent.TileEvent.ItemType type) {

        if (isPossibleToSend(context) == true) {
            event.send(context, type);
        }
    }

    public static void sendContentEvent(Context context, ViewEvent.ContentEvent event, ViewEvent.ContentEvent.ItemType type) {

        if (isPossibleToSend(context) == true) {
            event.send(context, type);
        }
    }

    public static void sendInboxEvent(Context context, ViewEvent.InboxEvent event, ViewEvent.InboxEvent.ItemType type) {

        if (isPossibleToSend(context) == true) {
            event.send(context, type);
        }
    }

    /**
     * Approves only when AndroidUtil.getCSC() equals "XAR", ignoring case. A null value from
     * getCSC also gives false, because the literal is the receiver of the comparison.
     */
    public static boolean isPossibleToSend(Context context) {

        String csc = AndroidUtil.getCSC();

        if ("XAR".equalsIgnoreCase(csc)) {
            return true;
        }

        return false;
    }
}
