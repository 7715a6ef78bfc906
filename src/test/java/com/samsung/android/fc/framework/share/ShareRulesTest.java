/*
 * Checks the rules the share and receive code follows, using small fixtures: unit builds a
 * DownloadUnit from a server UpdatedContent, meta builds a header with one content for a contents
 * id, and token builds a server token with an expiry. The first test splits server file names into
 * content id, file name and type, then checks when a download packet is valid and round-trips a
 * unit through DownloadUnitDAO. The second merges a locally stored failed token with the server's
 * token list. The third builds an inbox item from a download response. The DAOs write to a shared
 * database, so stored rows are cleared or looked up by fixed ids.
 */
package com.samsung.android.fc.framework.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.fc.framework.data.DownloadUnitDAO;
import com.samsung.android.fc.framework.data.ShareContentsTokenDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.model.ContentInfoGSon;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.share.model.ContentsTokenInfo;
import com.samsung.android.fc.framework.share.model.DownloadPacket;
import com.samsung.android.fc.framework.share.model.DownloadPacketResponse;
import com.samsung.android.fc.framework.share.model.DownloadUnit;
import com.samsung.android.fc.framework.share.model.DownloadUnitResponse;
import com.samsung.android.sdk.ssf.share.io.ContentsTokenMeta;
import com.samsung.android.sdk.ssf.share.io.UpdatedContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules the share and receive jobs rest on: a server file name carries its content id and the
 * name its header lists, the .json file is the header; failed tokens are retried once beside the
 * server's list; a download that nothing went wrong with gives a shared item.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    /**
     * In a server name, the text before "@&" is the content id and the text after it is the file
     * name. A name ending in .json is typed JSON (the header); any other file is typed NODE.
     */
    @Test
    public void serverFileNamesGiveTheContentTheHeaderAndThePendingUnits() {
        // The header's own name repeats the content id before its .json suffix, so parsing yields
        // the same content id as the photo.
        DownloadUnit header = unit("ContentsId_1_u1@&ContentsId_1_u1_R20240101120000.json");
        DownloadUnit photo = unit("ContentsId_1_u1@&fs_img_1.jpg");
        assertEquals("ContentsId_1_u1", header.getContentId());
        assertEquals(ShareType.FileType.JSON, ShareType.FileType.create(header.getFileType()));
        assertEquals("fs_img_1.jpg", photo.getFileName());
        assertEquals(ShareType.FileType.NODE, ShareType.FileType.create(photo.getFileType()));

        // A packet holding only the header unit is not valid. It becomes valid once a photo unit
        // is added with file type "image" and two save directories; the test does not separate
        // which of these is needed.
        DownloadPacket packet = new DownloadPacket(meta("ContentsId_1_u1"), 0L);
        packet.add(header);
        assertFalse(packet.isValid());
        // The parsed type was NODE; it is set to the media type string before the photo joins the
        // packet.
        photo.setFileType("image");
        photo.addSaveDirectory("/sync/ContentsId_1_u1");
        photo.addSaveDirectory("/gallery");
        packet.add(photo);
        assertTrue(packet.isValid());

        // Clearing this content id first makes get(0) return the row inserted next, not one left
        // by an earlier test in the same JVM.
        DownloadUnitDAO.getInstance().deleteDownloadUnits("ContentsId_1_u1");
        DownloadUnitDAO.getInstance().insert(photo);
        DownloadUnit pending = DownloadUnitDAO.getInstance().getDownloadUnits("ContentsId_1_u1").get(0);
        assertEquals("fs_img_1.jpg", pending.getFileName());
        // The size 2048 and the save directories come back as stored, with the directories in the
        // order they were added.
        assertEquals(2048L, pending.getFileSize());
        assertEquals(Arrays.asList("/sync/ContentsId_1_u1", "/gallery"), pending.getSaveDirList());
    }

    @Test
    public void aFailedTokenIsRetriedOnceBesideTheServerList() {
        // The two token values only need to differ. The first one is stored locally as a failed
        // token; the second one exists only on the server.
        String failed = "1700000000000abcdefg";
        String fresh = "1700000001000hijklmn";
        // One day ahead is 24 × 3600 × 1000 = 86,400,000 ms added to now, so neither token has
        // expired when the list is checked.
        long tomorrow = System.currentTimeMillis() + 24 * 3600 * 1000L;
        ShareContentsTokenDAO.getInstance().insert(new ContentsTokenInfo(failed, String.valueOf(tomorrow)));

        ArrayList<ContentsTokenMeta> server = new ArrayList<ContentsTokenMeta>();
        server.add(token(failed, tomorrow));
        server.add(token(fresh, tomorrow));
        // getValidTokens merges the server's list with the locally stored failed tokens into a
        // single result.
        ArrayList<ContentsTokenInfo> tokens = ShareUtils.getValidTokens(server, 5L, new ContentsTokenMeta());

        // The failed token is on both the server list and in the DAO, yet it must appear in the
        // result exactly once.
        int failedCount = 0;
        for (ContentsTokenInfo info : tokens) {
            failedCount += info.equals(failed) ? 1 : 0;
        }
        assertEquals(1, failedCount);
        // The fresh token, known only to the server, must also be in the merged result.
        assertTrue(ShareUtils.isDuplicated(fresh, tokens));
        // After the merge, the failed token's row is gone from the DAO, so it is retried only this
        // one time.
        assertNull(ShareContentsTokenDAO.getInstance().getContentsTokenInfo(failed));
    }

    @Test
    public void aDownloadNothingWentWrongWithGivesASharedItem() {
        // The response holds one unit, marked COMPLETED, with a file path, URL, type and size.
        DownloadPacketResponse response = new DownloadPacketResponse(meta("ContentsId_2_u1"), 0L);
        response.addDownloadUnitResponse(new DownloadUnitResponse("/sync/ContentsId_2_u1/fs_img_2.jpg",
                "http://files.example/fs_img_2.jpg", "image", 2048L, ShareType.DownloadUnitStatus.COMPLETED));
        // With its only unit completed, the built inbox item carries the SUCCESS result code.
        InboxItem item = ShareDTO.buildPhotoStreamItem(response);
        assertEquals(ShareType.ResultCode.SUCCESS, item.getShareResultCode());
    }

    /**
     * Builds a unit from a server record. The URL is made from the same name, the size is 2048 and
     * the content type is JPEG, so tests can assert these values.
     */
    private static DownloadUnit unit(String serverName) {
        UpdatedContent content = new UpdatedContent();
        content.file_name = serverName;
        content.url = "http://files.example/" + serverName;
        content.size = 2048L;
        content.content_type = "image/jpeg";
        return new DownloadUnit(content, 0L);
    }

    /**
     * Builds a share header for the contents id, holding one content entry with a fixed service
     * type.
     */
    private static ContentShareInfoGSon meta(String contentsId) {
        ContentShareInfoGSon meta = new ContentShareInfoGSon();
        meta.setContentsId(contentsId);
        ContentInfoGSon content = new ContentInfoGSon();
        content.setServiceType(10001);
        meta.getContentsList().add(content);
        return meta;
    }

    /**
     * Builds a server token with the given value and expiry time in milliseconds.
     */
    private static ContentsTokenMeta token(String value, long expiredTime) {
        ContentsTokenMeta meta = new ContentsTokenMeta();
        meta.contents_token = value;
        meta.expired_time = expiredTime;
        return meta;
    }
}
