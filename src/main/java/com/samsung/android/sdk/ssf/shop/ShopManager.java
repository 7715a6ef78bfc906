/*
 * Builds and sends authenticated GET requests to four shop endpoints of the API server: an item
 * list, a single sticker, a sticker package and a panel URL. Each endpoint has an asynchronous
 * form, which queues a GsonRequest and reports through an SsfListener. Each also has an InSync
 * form, which waits on a RequestFuture and either returns the parsed entry or throws
 * ContactException. Both forms first validate their arguments, build the URL from
 * ssfClient.getApiServerUrl() plus query parameters, attach the same three headers and add the
 * request to RequestManager's shared queue. ShopResponseListener adapts the Volley callbacks to
 * whichever form made the call.
 */
package com.samsung.android.sdk.ssf.shop;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.RequestManager;
import com.samsung.android.sdk.ssf.contact.server.ContactException;
import com.samsung.android.sdk.ssf.shop.io.DownloadItemEntry;
import com.samsung.android.sdk.ssf.shop.io.DownloadStickerEntry;
import com.samsung.android.sdk.ssf.shop.io.ItemListEntry;

import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class ShopManager {
    /**
     * Relative paths are joined to the API server URL with appendEncodedPath, which adds them
     * as-is, so they must already be URL-encoded; each method appends its query string to one of
     * them.
     */
    private static final String SHOP_GET_ITEM_LIST = "shop/v1/item/list";
    private static final String SHOP_GET_PANEL_URL = "shop/v1/item/panelurl";
    private static final String SHOP_DOWNLOAD_ITEM = "shop/v1/item/package";
    private static final String SHOP_DOWNLOAD_STICKER = "shop/v1/item/sticker";

    /**
     * Shared guard for the asynchronous methods. It throws IllegalArgumentException for a null
     * client, for a client whose validateInstance() returns true, for a null listener or for a
     * null rect. Only null is tested for the rect, so an empty Rect passes and is sent as rwidth=0
     * and rheight=0.
     */
    private static void validateCommonParams(SsfClient ssfClient, SsfListener ssfListener, Rect deviceResolution) {
        if (ssfClient == null || ssfClient.validateInstance()) {
            throw new IllegalArgumentException("SsfClient instance cannot be null");
        }

        if (ssfListener == null) {
            throw new IllegalArgumentException("SsfListener instance cannot be null");
        }

        if (deviceResolution == null) {
            throw new IllegalArgumentException("Device resolution rect cannot be null or empty");
        }
    }

    /**
     * Same checks as the listener variant without the listener, used by the InSync methods, which
     * deliver through a future instead.
     */
    private static void validateCommonParams(SsfClient ssfClient, Rect deviceResolution) {
        if (ssfClient == null || ssfClient.validateInstance()) {
            throw new IllegalArgumentException("SsfClient instance cannot be null");
        }

        if (deviceResolution == null) {
            throw new IllegalArgumentException("Device resolution rect cannot be null or empty");
        }
    }

    /**
     * Returns as soon as the request is queued; the parsed ItemListEntry, or a null entry with an
     * error result, arrives later through ssfListener.
     */
    public static void getPackagesInfoList(SsfClient ssfClient, int reqWhat, ItemType itemType, SsfListener ssfListener, Rect deviceResolution, Bundle additionalInfo)
            throws IllegalArgumentException {
        validateCommonParams(ssfClient, ssfListener, deviceResolution);

        if (itemType == null) {
            throw new IllegalArgumentException("itemType cannot be null");
        }

        // Listener-mode wrapper. On success it forwards the entry with a new SsfResult that
        // carries only the HTTP status; on failure it forwards a null entry and an SsfResult
        // holding the mapped error code.
        ShopResponseListener<ItemListEntry> responseListener = new ShopResponseListener<>(ssfListener);

        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon();
        // Query parameters appear in the order they are appended. For example, Sticker (value 1),
        // a default locale of en_US, no country code and a 1080x1920 rect give
        // shop/v1/item/list?categoryid=1&langcd=en_US&count=20&rwidth=1080&rheight=1920.
        builder.appendEncodedPath(SHOP_GET_ITEM_LIST)
                .appendQueryParameter("categoryid", String.valueOf(itemType.getValue()))
                .appendQueryParameter("langcd", Locale.getDefault().toString());
        // When the client's country code is null or empty, cntrycd is left out entirely rather
        // than sent blank.
        if (!TextUtils.isEmpty(ssfClient.getCountryCode())) {
            builder.appendQueryParameter("cntrycd", ssfClient.getCountryCode());
        }
        // The page size is fixed at 20. Rect.width() and height() are right minus left and bottom
        // minus top, so a rect that does not start at zero still reports its size.
        builder.appendQueryParameter("count", "20")
                .appendQueryParameter("rwidth", Integer.toString(deviceResolution.width()))
                .appendQueryParameter("rheight", Integer.toString(deviceResolution.height()));
        String url = builder.build().toString();

        // The class argument names the type the response body is read as; reqWhat and
        // additionalInfo travel with the request together with the listener.
        GsonRequest<ItemListEntry> gsonRequest = new GsonRequest<>(Request.Method.GET, url, ItemListEntry.class, reqWhat, responseListener, additionalInfo);
        gsonRequest.addHeader("Content-Type", "application/json");
        // Every shop request carries the device id and access token from the client. A rejected
        // token comes back as HTTP 400, which ShopResponseListener turns into 12001 when the body
        // identifies the token.
        gsonRequest.addHeader("Duid", ssfClient.getDuid());
        gsonRequest.addHeader("Access-token", ssfClient.getAccessToken());
        // Adding the request to the shared queue is the last step, so the URL and all headers are
        // set before the queue can start the request.
        RequestManager.getRequestQueue().add(gsonRequest);
    }

    /**
     * Blocking twin of getPackagesInfoList. It queues the same request, waits for it and returns
     * the ItemListEntry only when resultCode is 10000, throwing ContactException otherwise.
     */
    public static ItemListEntry getPackagesInfoListInSync(SsfClient ssfClient, int reqWhat, ItemType itemType, Rect deviceResolution, Bundle additionalInfo)
            throws IllegalArgumentException, ExecutionException, InterruptedException, ContactException {
        validateCommonParams(ssfClient, deviceResolution);

        if (itemType == null) {
            throw new IllegalArgumentException("itemType cannot be null");
        }

        // ShopResponseListener completes the future in both outcomes. On success it passes the
        // entry stamped with resultCode 10000. On a Volley error it passes a newly built
        // ItemListEntry carrying the mapped error code, which is why the class is handed over for
        // reflective construction.
        RequestFuture<ItemListEntry> future = RequestFuture.newFuture();
        ShopResponseListener<ItemListEntry> responseListener = new ShopResponseListener<>(future, ItemListEntry.class);

        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon();
        builder.appendEncodedPath(SHOP_GET_ITEM_LIST)
                .appendQueryParameter("categoryid", String.valueOf(itemType.getValue()))
                .appendQueryParameter("langcd", Locale.getDefault().toString());
        if (!TextUtils.isEmpty(ssfClient.getCountryCode())) {
            builder.appendQueryParameter("cntrycd", ssfClient.getCountryCode());
        }
        builder.appendQueryParameter("count", "20")
                .appendQueryParameter("rwidth", Integer.toString(deviceResolution.width()))
                .appendQueryParameter("rheight", Integer.toString(deviceResolution.height()));
        String url = builder.build().toString();

        GsonRequest<ItemListEntry> gsonRequest = new GsonRequest<ItemListEntry>(Request.Method.GET, url, ItemListEntry.class, reqWhat, responseListener, additionalInfo);
        gsonRequest.addHeader("Content-Type", "application/json");
        gsonRequest.addHeader("Duid", ssfClient.getDuid());
        gsonRequest.addHeader("Access-token", ssfClient.getAccessToken());
        RequestManager.getRequestQueue().add(gsonRequest);

        // get() without a timeout blocks the calling thread until the listener completes the
        // future, so this must not run on the thread that delivers the queue's responses.
        ItemListEntry responseEntry = future.get();
        // A null here means the success callback received no parsed body; it is reported as 11000
        // with a fixed message.
        if (responseEntry == null) {
            throw new ContactException(11000, "Internal Sdk Error");
        }
        // Any code other than 10000 was set by the error path, for example 11001 on a timeout or
        // 12001 on a rejected token, and is wrapped so the caller receives a ContactException
        // built from the entry.
        if (responseEntry.resultCode != 10000) {
            throw new ContactException(responseEntry);
        }
        return responseEntry;
    }

    /**
     * Queues a request for a single sticker. This endpoint is sent no language, country or page
     * size, only the sticker id and the rect size.
     */
    public static void downloadSticker(SsfClient ssfClient, int reqWhat, String stickerId, SsfListener ssfListener, Rect deviceResolution, Bundle additionalInfo)
            throws IllegalArgumentException {
        validateCommonParams(ssfClient, ssfListener, deviceResolution);

        // Null and zero-length ids are both rejected. appendQueryParameter encodes the id, so
        // reserved characters in it are escaped instead of changing the query.
        if (TextUtils.isEmpty(stickerId)) {
            throw new IllegalArgumentException("stickerId cannot be null or empty");
        }

        ShopResponseListener<DownloadStickerEntry> responseListener = new ShopResponseListener<>(ssfListener);

        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon();
        builder.appendEncodedPath(SHOP_DOWNLOAD_STICKER)
                .appendQueryParameter("stickerid", stickerId)
                .appendQueryParameter("rwidth", Integer.toString(deviceResolution.width()))
                .appendQueryParameter("rheight", Integer.toString(deviceResolution.height()));
        String url = builder.build().toString();

        GsonRequest<DownloadStickerEntry> gsonRequest = new GsonRequest<>(Request.Method.GET, url, DownloadStickerEntry.class, reqWhat, responseListener, additionalInfo);
        gsonRequest.addHeader("Content-Type", "application/json");
        gsonRequest.addHeader("Duid", ssfClient.getDuid());
        gsonRequest.addHeader("Access-token", ssfClient.getAccessToken());
        RequestManager.getRequestQueue().add(gsonRequest);
    }

    /**
     * Blocking twin of downloadSticker with the same URL; it returns the DownloadStickerEntry when
     * resultCode is 10000 and otherwise throws, following the same rules as
     * getPackagesInfoListInSync.
     */
    public static DownloadStickerEntry downloadStickerInSync(SsfClient ssfClient, int reqWhat, String stickerId, Rect deviceResolution, Bundle additionalInfo)
            throws IllegalArgumentException, ExecutionException, InterruptedException, ContactException {
        validateCommonParams(ssfClient, deviceResolution);

        if (TextUtils.isEmpty(stickerId)) {
            throw new IllegalArgumentException("stickerId cannot be null or empty");
        }

        RequestFuture<DownloadStickerEntry> future = RequestFuture.newFuture();
        ShopResponseListener<DownloadStickerEntry> responseListener = new ShopResponseListener<>(future, DownloadStickerEntry.class);

        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon();
        builder.appendEncodedPath(SHOP_DOWNLOAD_STICKER)
                .appendQueryParameter("stickerid", stickerId)
                .appendQueryParameter("rwidth", Integer.toString(deviceResolution.width()))
                .appendQueryParameter("rheight", Integer.toString(deviceResolution.height()));
        String url = builder.build().toString();

        GsonRequest<DownloadStickerEntry> gsonRequest = new GsonRequest<>(Request.Method.GET, url, DownloadStickerEntry.class, reqWhat, responseListener, additionalInfo);
        gsonRequest.addHeader("Content-Type", "application/json");
        gsonRequest.addHeader("Duid", ssfClient.getDuid());
        gsonRequest.addHeader("Access-token", ssfClient.getAccessToken());
        RequestManager.getRequestQueue().add(gsonRequest);

        // Same completion rules as the item-list call: a null entry becomes 11000, and any code
        // other than 10000 becomes a ContactException built from the entry.
        DownloadStickerEntry responseEntry = future.get();
        if (responseEntry == null) {
            throw new ContactException(11000, "Internal Sdk Error");
        }
        if (responseEntry.resultCode != 10000) {
            throw new ContactException(responseEntry);
        }
        return responseEntry;
    }

    /**
     * Queues a request for a whole item package. categoryid is taken from ItemType.Sticker, so the
     * URL carries categoryid=1.
     */
    public static void downloadStickerPackage(SsfClient ssfClient, int reqWhat, ItemType itemType, String itemId, SsfListener ssfListener, Rect deviceResolution, Bundle additionalInfo)
            throws IllegalArgumentException {
        validateCommonParams(ssfClient, ssfListener, deviceResolution);

        if (TextUtils.isEmpty(itemId)) {
            throw new IllegalArgumentException("itemId cannot be null or empty");
        }

        ShopResponseListener<DownloadItemEntry> responseListener = new ShopResponseListener<>(ssfListener);

        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon();
        // Parameter order for this endpoint is categoryid, itemid, langcd, an optional cntrycd,
        // then rwidth and rheight, with no count.
        builder.appendEncodedPath(SHOP_DOWNLOAD_ITEM)
                .appendQueryParameter("categoryid", String.valueOf(ItemType.Sticker.getValue()))
                .appendQueryParameter("itemid", itemId)
                .appendQueryParameter("langcd", Locale.getDefault().toString());
        if (!TextUtils.isEmpty(ssfClient.getCountryCode())) {
            builder.appendQueryParameter("cntrycd", ssfClient.getCountryCode());
        }
        builder.appendQueryParameter("rwidth", Integer.toString(deviceResolution.width()))
                .appendQueryParameter("rheight", Integer.toString(deviceResolution.height()));
        String url = builder.build().toString();

        GsonRequest<DownloadItemEntry> gsonRequest = new GsonRequest<>(Request.Method.GET, url, DownloadItemEntry.class, reqWhat, responseListener, additionalInfo);
        gsonRequest.addHeader("Content-Type", "application/json");
        gsonRequest.addHeader("Duid", ssfClient.getDuid());
        gsonRequest.addHeader("Access-token", ssfClient.getAccessToken());
        RequestManager.getRequestQueue().add(gsonRequest);
    }

    /**
     * Blocking twin of downloadStickerPackage, using the same URL and the same rule that only
     * resultCode 10000 counts as success.
     */
    public static DownloadItemEntry downloadStickerPackageInSync(SsfClient ssfClient, int reqWhat, ItemType itemType, String itemId, Rect deviceResolution, Bundle additionalInfo)
            throws IllegalArgumentException, ExecutionException, InterruptedException, ContactException {
        validateCommonParams(ssfClient, deviceResolution);

        if (TextUtils.isEmpty(itemId)) {
            throw new IllegalArgumentException("itemId cannot be null or empty");
        }

        RequestFuture<DownloadItemEntry> future = RequestFuture.newFuture();
        ShopResponseListener<DownloadItemEntry> responseListener = new ShopResponseListener<>(future, DownloadItemEntry.class);

        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon();
        builder.appendEncodedPath(SHOP_DOWNLOAD_ITEM)
                .appendQueryParameter("categoryid", String.valueOf(ItemType.Sticker.getValue()))
                .appendQueryParameter("itemid", itemId)
                .appendQueryParameter("langcd", Locale.getDefault().toString());
        if (!TextUtils.isEmpty(ssfClient.getCountryCode())) {
            builder.appendQueryParameter("cntrycd", ssfClient.getCountryCode());
        }
        builder.appendQueryParameter("rwidth", Integer.toString(deviceResolution.width()))
                .appendQueryParameter("rheight", Integer.toString(deviceResolution.height()));
        String url = builder.build().toString();

        GsonRequest<DownloadItemEntry> gsonRequest = new GsonRequest<>(Request.Method.GET, url, DownloadItemEntry.class, reqWhat, responseListener, additionalInfo);
        gsonRequest.addHeader("Content-Type", "application/json");
        gsonRequest.addHeader("Duid", ssfClient.getDuid());
        gsonRequest.addHeader("Access-token", ssfClient.getAccessToken());
        RequestManager.getRequestQueue().add(gsonRequest);

        DownloadItemEntry responseEntry = future.get();
        if (responseEntry == null) {
            throw new ContactException(11000, "Internal Sdk Error");
        }
        if (responseEntry.resultCode != 10000) {
            throw new ContactException(responseEntry);
        }
        return responseEntry;
    }

    /**
     * Queues a request for an item's panel URL. Here categoryid follows itemType, so itemType must
     * be non-null, and the reply is read as DownloadItemEntry, the same type as the package
     * download.
     */
    public static void getPanelUrl(SsfClient ssfClient, int reqWhat, ItemType itemType, String itemId, SsfListener ssfListener, Rect deviceResolution, Bundle additionalInfo)
            throws IllegalArgumentException {
        validateCommonParams(ssfClient, ssfListener, deviceResolution);

        if (itemType == null) {
            throw new IllegalArgumentException("itemType cannot be null");
        }

        if (TextUtils.isEmpty(itemId)) {
            throw new IllegalArgumentException("stickerId cannot be null or empty");
        }

        ShopResponseListener<DownloadItemEntry> responseListener = new ShopResponseListener<>(ssfListener);

        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon();
        builder.appendEncodedPath(SHOP_GET_PANEL_URL)
                .appendQueryParameter("categoryid", String.valueOf(itemType.getValue()))
                .appendQueryParameter("itemid", itemId)
                .appendQueryParameter("rwidth", Integer.toString(deviceResolution.width()))
                .appendQueryParameter("rheight", Integer.toString(deviceResolution.height()));
        String url = builder.build().toString();

        GsonRequest<DownloadItemEntry> gsonRequest = new GsonRequest<>(Request.Method.GET, url, DownloadItemEntry.class, reqWhat, responseListener, additionalInfo);
        gsonRequest.addHeader("Content-Type", "application/json");
        gsonRequest.addHeader("Duid", ssfClient.getDuid());
        gsonRequest.addHeader("Access-token", ssfClient.getAccessToken());
        RequestManager.getRequestQueue().add(gsonRequest);
    }

    /**
     * Blocking twin of getPanelUrl; it waits on the future and returns the DownloadItemEntry only
     * when resultCode is 10000.
     */
    public static DownloadItemEntry getPanelUrlInSync(SsfClient ssfClient, int reqWhat, ItemType itemType, String itemId, Rect deviceResolution, Bundle additionalInfo)
            throws IllegalArgumentException, ExecutionException, InterruptedException, ContactException {
        validateCommonParams(ssfClient, deviceResolution);

        if (itemType == null) {
            throw new IllegalArgumentException("itemType cannot be null");
        }

        if (TextUtils.isEmpty(itemId)) {
            throw new IllegalArgumentException("stickerId cannot be null or empty");
        }

        RequestFuture<DownloadItemEntry> future = RequestFuture.newFuture();
        ShopResponseListener<DownloadItemEntry> responseListener = new ShopResponseListener<>(future, DownloadItemEntry.class);

        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon();
        builder.appendEncodedPath(SHOP_GET_PANEL_URL)
                .appendQueryParameter("categoryid", String.valueOf(itemType.getValue()))
                .appendQueryParameter("itemid", itemId)
                .appendQueryParameter("rwidth", Integer.toString(deviceResolution.width()))
                .appendQueryParameter("rheight", Integer.toString(deviceResolution.height()));
        String url = builder.build().toString();

        GsonRequest<DownloadItemEntry> gsonRequest = new GsonRequest<>(Request.Method.GET, url, DownloadItemEntry.class, reqWhat, responseListener, additionalInfo);
        gsonRequest.addHeader("Content-Type", "application/json");
        gsonRequest.addHeader("Duid", ssfClient.getDuid());
        gsonRequest.addHeader("Access-token", ssfClient.getAccessToken());
        RequestManager.getRequestQueue().add(gsonRequest);

        DownloadItemEntry responseEntry = future.get();
        if (responseEntry == null) {
            throw new ContactException(11000, "Internal Sdk Error");
        }
        if (responseEntry.resultCode != 10000) {
            throw new ContactException(responseEntry);
        }
        return responseEntry;
    }

    /**
     * Shop categories and the numeric ids used for them; getValue() supplies the categoryid query
     * parameter.
     */
    public enum ItemType {
        Sticker(1), // Sticker item type.
        Unknown(99); // Unknown item type.

        private int mValue;

        ItemType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Maps a server category id back to a constant. Only 1 yields Sticker; every other id,
         * including 99 and negative values, yields Unknown, so the lookup never returns null.
         */
        public static ItemType getItemType(int categoryId) {
            ItemType type;
            switch (categoryId) {
                case 1:
                    type = Sticker;
                    break;
                default:
                    type = Unknown;
            }
            return type;
        }
    }
}
