/*
 * Defines view-app analytics events as enums: each constant's toString gives the event name, and
 * nested ItemType enums give display labels. Each send method builds a payload with clientAppId
 * "view" and, where given, the item label. It then calls CloudManager.sendEvents with the device
 * id from DeviceUtils and the event name. Any exception, including one from a null item type, is
 * caught and logged, so nothing is sent and the caller sees no error. ContentEvent drops some
 * received items, and InboxEvent's one-argument send acts only for OPEN.
 */
package com.samsung.phoenix.sdk.events;

import android.content.Context;
import android.util.Log;

import com.samsung.phoenix.core.utils.DeviceUtils;
import com.samsung.phoenix.sdk.cloudmanager.CloudManager;

import org.json.JSONObject;

/**
 * Different types of events sent with the "view" client app id
 *
 */
public class ViewEvent {

    private static final String TAG = ViewEvent.class.getSimpleName();

    /**
     * Groups the customization events: Photo, News and Dashboard each pair an ADD/REMOVE action
     * with their own ItemType.
     */
    public static class CustomizeEvent {
        public enum Photo {
            ADD,
            REMOVE;
            @Override
            public String toString() {
                // The returned string is the event name passed to CloudManager.sendEvents, so
                // changing it changes the event that is sent.
                switch (this) {
                    case ADD: return "addPhoto";
                    case REMOVE: return "removePhoto";
                    default: return "unknown";
                }
            }

            /**
             * Nested in Photo, so callers write CustomizeEvent.Photo.ItemType; its labels go into
             * the payload's itemType.
             */
            public enum ItemType {
                NATGEO,
                FLICKR_EXPLORE,
                FLICKR,
                T500PX,
                GALLERY;

                @Override
                public String toString() {
                    switch (this) {
                        case FLICKR: return "Flickr";
                        case FLICKR_EXPLORE: return "Flickr Explore";
                        case NATGEO: return "National Geographic";
                        case T500PX: return "500px";
                        case GALLERY: return "Gallery";
                        default: return null;
                    }
                }
            }

            /**
             * For example, Photo.ADD.send(context, ItemType.FLICKR) sends "addPhoto" with
             * {"itemType": "Flickr", "clientAppId": "view"}; a null type throws inside the try and
             * is only logged.
             */
            public void send(Context context, ItemType type) {
                try {
                    JSONObject payload = new JSONObject();
                    payload.put("itemType", type.toString());
                    payload.put("clientAppId", "view");
                    CloudManager.sendEvents(context, DeviceUtils.getDeviceId(context), this.toString(), payload);
                } catch (Exception e) {
                    Log.w(TAG, "", e);
                }
            }
        }

        public enum News {
            ADD,
            REMOVE;

            @Override
            public String toString() {
                switch (this) {
                    case ADD: return "addNews";
                    case REMOVE: return "removeNews";
                    default: return "unknown";
                }
            }

            /**
             * Lists news sources, with each display name sent as itemType.
             */
            public enum ItemType {
                ABC,
                CNN,
                FLIPBOARD,
                FOX,
                GOOGLE,
                HUFFPO,
                NBC,
                NPR,
                NYTIMES,
                WASHPO,
                YAHOO;

                @Override
                public String toString() {
                    switch (this) {
                        case ABC: return "ABC News";
                        case CNN: return "CNN News";
                        case FLIPBOARD: return "Flipboard";
                        case FOX: return "Fox News";
                        case GOOGLE: return "Google News";
                        case HUFFPO: return "Huffington Post";
                        case NBC: return "NBC News";
                        case NPR: return "NPR";
                        case NYTIMES: return "New York Times";
                        case WASHPO: return "Washington Post";
                        case YAHOO: return "Yahoo News";
                        default: return null;
                    }
                }
            }

            /**
             * For example, News.REMOVE.send(context, ItemType.NYTIMES) sends "removeNews" with
             * itemType "New York Times".
             */
            public void send(Context context, ItemType type) {
                try {
                    JSONObject payload = new JSONObject();
                    payload.put("itemType", type.toString());
                    payload.put("clientAppId", "view");
                    CloudManager.sendEvents(context, DeviceUtils.getDeviceId(context), this.toString(), payload);
                } catch (Exception e) {
                    Log.w(TAG, "", e);
                }
            }
        }

        public enum Dashboard {
            ADD,
            REMOVE;

            @Override
            public String toString() {
                switch (this) {
                    case ADD: return "addToDashboard";
                    case REMOVE: return "removeFromDashboard";
                    default: return "unknown";
                }
            }

            /**
             * Has the same labels as TileEvent.ItemType but is a separate type, so values of one
             * cannot be passed to the other's send.
             */
            public enum ItemType {
                PHOTO,
                NEWS,
                CALENDAR,
                DOODLE,
                RECIPE,
                MUSIC,
                VIDEO;

                @Override
                public String toString() {
                    switch (this) {
                        case PHOTO: return "photo";
                        case NEWS: return "news";
                        case CALENDAR: return "calendar";
                        case DOODLE: return "doodle";
                        case RECIPE: return "recipe";
                        case MUSIC: return "music";
                        case VIDEO: return "video";
                        default: return null;
                    }
                }
            }

            /**
             * For example, Dashboard.ADD with MUSIC sends "addToDashboard" with itemType "music".
             */
            public void send(Context context, ItemType type) {
                try {
                    JSONObject payload = new JSONObject();
                    payload.put("itemType", type.toString());
                    payload.put("clientAppId", "view");
                    CloudManager.sendEvents(context, DeviceUtils.getDeviceId(context), this.toString(), payload);
                } catch (Exception e) {
                    Log.w(TAG, "", e);
                }
            }
        }
    }

    /**
     * Has a single OPEN constant, sent as "tileOpen" with the tile's item type.
     */
    public enum TileEvent {
        OPEN;

        @Override
        public String toString() {
            switch (this) {
                case OPEN: return "tileOpen";
                default: return "unknown";
            }
        }

        public enum ItemType {
            PHOTO,
            NEWS,
            CALENDAR,
            DOODLE,
            RECIPE,
            MUSIC,
            VIDEO;

            @Override
            public String toString() {
                switch (this) {
                    case PHOTO: return "photo";
                    case NEWS: return "news";
                    case CALENDAR: return "calendar";
                    case DOODLE: return "doodle";
                    case RECIPE: return "recipe";
                    case MUSIC: return "music";
                    case VIDEO: return "video";
                    default: return null;
                }
            }
        }

        /**
         * For example, OPEN with VIDEO sends "tileOpen" with itemType "video".
         */
        public void send(Context context, ItemType type) {
            try {
                JSONObject payload = new JSONObject();
                payload.put("itemType", type.toString());
                payload.put("clientAppId", "view");
                CloudManager.sendEvents(context, DeviceUtils.getDeviceId(context), this.toString(), payload);
            } catch (Exception e) {
                Log.w(TAG, "", e);
            }
        }
    }

    public enum DashboardEvent {
        ON,
        OFF;

        @Override
        public String toString() {
            switch (this) {
                case ON: return "dashboardOn";
                case OFF: return "dashboardOff";
                default: return "unknown";
            }
        }

        /**
         * Takes no item type, so the payload holds only clientAppId and the event is "dashboardOn"
         * or "dashboardOff".
         */
        public void send(Context context) {
            try {
                JSONObject payload = new JSONObject();
                payload.put("clientAppId", "view");
                CloudManager.sendEvents(context, DeviceUtils.getDeviceId(context), this.toString(), payload);
            } catch (Exception e) {
                Log.w(TAG, "", e);
            }
        }
    }

    public enum ContentEvent {
        SHARE,
        RECEIVE;

        @Override
        public String toString() {
            switch (this) {
                case SHARE: return "shareContent";
                case RECEIVE: return "receiveContent";
                default: return "unknown";
            }
        }

        public enum ItemType {
            CAMERA,
            GALLERY,
            DOODLE,
            PHOTO,
            VIDEO;

            @Override
            public String toString() {
                switch (this) {
                    case CAMERA: return "camera";
                    case GALLERY: return "gallery";
                    case DOODLE: return "doodle";
                    case PHOTO: return "photo";
                    case VIDEO: return "video";
                    default: return null;
                }
            }
        }

        /**
         * SHARE sends every item type; for example, RECEIVE with CAMERA sends nothing, and RECEIVE
         * with a null type also returns before the try instead of being logged.
         */
        public void send(Context context, ItemType type) {
            if (this == RECEIVE) {
                if (type != ItemType.PHOTO && type != ItemType.DOODLE) {
                    // only photo and doodle are reported on receive
                    return;
                }
            }
            try {
                JSONObject payload = new JSONObject();
                payload.put("itemType", type.toString());
                payload.put("clientAppId", "view");
                CloudManager.sendEvents(context, DeviceUtils.getDeviceId(context), this.toString(), payload);
            } catch (Exception e) {
                Log.w(TAG, "", e);
            }
        }
    }

    /**
     * OPEN carries no item, while the other three constants name the item acted on through the
     * two-argument send.
     */
    public enum InboxEvent {
        OPEN,
        ITEM_OPEN,
        PIN_ADD,
        PIN_REMOVE;

        @Override
        public String toString() {
            switch (this) {
                case OPEN: return "inboxOpen";
                case ITEM_OPEN: return "inboxItemOpen";
                case PIN_ADD: return "inboxPinAdd";
                case PIN_REMOVE: return "inboxPinRemove";
                default: return "unknown";
            }
        }
        public enum ItemType {
            PHOTO,
            DOODLE,
            VIDEO;

            @Override
            public String toString() {
                switch (this) {
                    case PHOTO: return "photo";
                    case DOODLE: return "doodle";
                    case VIDEO: return "video";
                    default: return null;
                }
            }
        }

        /**
         * Only OPEN is sent from this overload, with no itemType; calling it on ITEM_OPEN, PIN_ADD
         * or PIN_REMOVE does nothing.
         */
        public void send(Context context) {
            if (this == OPEN) send(context, null);
        }

        public void send(Context context, ItemType type) {
            try {
                JSONObject payload = new JSONObject();
                // A null type leaves out itemType instead of failing, so OPEN sends "inboxOpen"
                // with only clientAppId, while PIN_ADD with PHOTO sends "inboxPinAdd" with
                // itemType "photo".
                if (type != null) payload.put("itemType", type.toString());
                payload.put("clientAppId", "view");
                CloudManager.sendEvents(context, DeviceUtils.getDeviceId(context), this.toString(), payload);
            } catch (Exception e) {
                Log.w(TAG, "", e);
            }
        }
    }
}
