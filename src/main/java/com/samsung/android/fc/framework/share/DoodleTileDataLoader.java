/*
 * Turns pinned recent inbox rows into one JSON memo payload, with one entry per row listing that
 * row's stored files.
 */
package com.samsung.android.fc.framework.share;

import com.google.gson.Gson;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.model.MemoContentGSon;
import com.samsung.android.fc.framework.model.MemoDataGSon;
import com.samsung.android.fc.framework.share.model.FileInfoGSon;
import com.samsung.android.fc.framework.type.ServiceCode;

import java.util.ArrayList;
import java.util.List;

public class DoodleTileDataLoader {

    /**
     * Each returned inbox row becomes one memo entry, and the whole list is sent as a single
     * memo service type payload. No rows gives an empty contents list.
     */
    public static String loadDoodleTileData(int limitCount) {
        // limitCount is passed straight to the DAO as the row limit.
        ArrayList<InboxItem> db = InboxDAO.getInstance().getPinnedRecentlyItems(2, limitCount);
        MemoContentGSon memoContentGSon = new MemoContentGSon();
        memoContentGSon.setServiceType(ServiceCode.MEMO);
        List<MemoDataGSon> contentsList = new ArrayList<MemoDataGSon>();

        for (InboxItem inboxItem : db) {
            MemoDataGSon memoDataGSon = new MemoDataGSon();
            memoDataGSon.setShareDate(inboxItem.getLastUpdateTimeString(null));
            memoDataGSon.setContentsId(inboxItem.getItemId());
            memoDataGSon.setBackground(inboxItem.getBackgroundColor());

            List<FileInfoGSon> files = new ArrayList<FileInfoGSon>();
            // Entries are added in a fixed order (index, image, meta), each only when its source
            // field is non-null. Paths go in as stored, not cut down to file names the way the
            // inbox mapping in ContentShareInfoHelper does.
            if (inboxItem.getThumbnails() != null) {
                files.add(new FileInfoGSon("index", inboxItem.getThumbnails()));
            }
            if (inboxItem.getImage() != null) {
                files.add(new FileInfoGSon("image", inboxItem.getImage()));
            }
            if (inboxItem.getDataPath() != null) {
                files.add(new FileInfoGSon("meta", inboxItem.getDataPath()));
            }

            memoDataGSon.setFiles(files);
            contentsList.add(memoDataGSon);
        }
        memoContentGSon.setContentsList(contentsList);

        return new Gson().toJson(memoContentGSon);
    }
}
