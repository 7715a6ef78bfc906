package com.samsung.phoenix.sdk.ui;

/**
 * Widget listener for the completion of Album selection.
 **/
public interface AlbumListener {
    /**
     * Called when an album was selected.
     *
     * @param albumId  The id of the selected album.
     * @param albumName  The name of the selected album.
     *
     */
    void onAlbumSelected(String albumId, String albumName);
}
