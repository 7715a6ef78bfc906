/*
 * Filters incoming download packets and contents tokens. Packets that already have an InboxDAO
 * entry are dropped. A token is kept when its leading number falls in a window bounded below by
 * modifiedAfter and, when a push token is given, above by the push token's number. Tokens held in
 * ShareContentsTokenDAO are merged back in and then removed from it. updateModifierAfter keeps the
 * lower bound in Pref, and through that method it never decreases.
 */
package com.samsung.android.fc.framework.share;

import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.data.ShareContentsTokenDAO;
import com.samsung.android.fc.framework.share.model.ContentsTokenInfo;
import com.samsung.android.fc.framework.share.model.DownloadPacket;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.MediaUtil;
import com.samsung.android.sdk.ssf.share.io.ContentsTokenMeta;

import java.util.ArrayList;

public class ShareUtils {
    public final static String TAG = "FSShare.ShareUtils";

    /**
     * Returns null for a null list; otherwise it returns a new list of only the packets whose
     * contents id has no InboxDAO entry. Duplicates within the input list itself are not removed.
     */
    public static ArrayList<DownloadPacket> filterDuplicatedItemFromDB(ArrayList<DownloadPacket> packets) {
        ArrayList<DownloadPacket> arPackets = null;

        if (packets == null) {
            return arPackets;
        }

        arPackets = new ArrayList<DownloadPacket>();
        InboxDAO inboxDAO = InboxDAO.getInstance();
        for (DownloadPacket packet : packets) {
            if (inboxDAO.getItem(packet.getHeader().getContentsId()) == null) {
                arPackets.add(packet);
            }
        }
        return arPackets;
    }

    /**
     * Takes one of three paths. A modifiedAfter of 1 (also the Pref default read by
     * updateModifierAfter) with no push token gives an empty list. A modifiedAfter of 1 with a
     * push token returns just that token. Any other value merges the unexpired stored tokens with
     * the server tokens that pass isValidToken.
     */
    public static ArrayList<ContentsTokenInfo> getValidTokens(ArrayList<ContentsTokenMeta> arTokens, long modifiedAfter,
            ContentsTokenMeta pushToken) {

        ArrayList<ContentsTokenInfo> arResult = new ArrayList<ContentsTokenInfo>();

        //case : modifiedAfter is 1 and push token is empty
        if (modifiedAfter == 1 && (pushToken.contents_token == null || pushToken.contents_token.isEmpty())) {
            //fail case
        } else if (modifiedAfter == 1 && !pushToken.contents_token.isEmpty()) {
            //push only
            for(ContentsTokenMeta item : arTokens) {
                // Copies the server's expiry onto the caller's pushToken object. Without a match,
                // the push token keeps its existing expired_time.
                if (item.contents_token.equals(pushToken.contents_token))  {
                    pushToken.expired_time = item.expired_time;
                    break;
                }
            }
            DLog.v(TAG, "getValidTokens", "token from push :" + pushToken.contents_token + " expired time :"+ pushToken.expired_time);
            arResult.add(new ContentsTokenInfo(pushToken.contents_token, String.valueOf(pushToken.expired_time)));;
        } else {
            // Stored tokens are reloaded and the unexpired ones kept. Afterwards every loaded
            // token, expired ones included, is deleted from the DAO, so none of them remains
            // stored after this call.
            ShareContentsTokenDAO shareContentsTokenDAO = ShareContentsTokenDAO.getInstance();
            ArrayList<ContentsTokenInfo> failedTokens =
                    shareContentsTokenDAO.getModels(null, new ArrayList<ContentsTokenInfo>());
            if(failedTokens != null && failedTokens.size() > 0) {
                for(ContentsTokenInfo token : failedTokens) {
                    if(!MediaUtil.isExpired(token.getExpiredTime()))
                        arResult.add(token);
                }
            }

            for (ContentsTokenMeta meta : arTokens) {
                if (isValidToken(meta.contents_token, modifiedAfter, pushToken)) {
                    // Skips server tokens already covered by a stored entry, so the result does
                    // not list the same token twice.
                    if(!ShareUtils.isDuplicated(meta.contents_token, failedTokens))
                        arResult.add(new ContentsTokenInfo(meta.contents_token, String.valueOf(meta.expired_time)));
                }
            }

            shareContentsTokenDAO.delete(failedTokens);
        }

        return arResult;
    }

    /**
     * A linear scan that passes the raw string to ContentsTokenInfo.equals, so the outcome depends
     * on how that class defines equality.
     */
    public static boolean isDuplicated(String contentsToken, ArrayList<ContentsTokenInfo> arTokens) {
        for (ContentsTokenInfo token : arTokens) {
            if(token.equals(contentsToken))
                return true;
        }
        return false;
    }

    public static boolean isValidToken(String token, long modifiedAfter, ContentsTokenMeta pushToken) {
        boolean result = false;

        // The numeric part is everything except the last 7 characters, so shorter tokens are
        // rejected. For example, "123456789012" parses as 12345. A non-numeric prefix throws
        // NumberFormatException.
        if (token == null || token.isEmpty() || token.length() < 8) {
            DLog.e(TAG, "isValidToken", "token == null || token.isEmpty()|| token.length() < 8 , token :" + token);
        } else {
            long time = Long.valueOf(token.substring(0, token.length() - 7));

            //case : push token exists
            if (pushToken != null && pushToken.contents_token != null && !pushToken.contents_token.isEmpty()) {
                String pushStrToken = pushToken.contents_token;
                long endTime = Long.valueOf(pushStrToken.substring(0, pushStrToken.length() - 7));
                DLog.v(TAG, "isValidToken", "modifiedAfter :" + modifiedAfter);
                DLog.v(TAG, "isValidToken", "endTime :" + endTime);
                // With a push token the window is modifiedAfter < time <= endTime. For
                // modifiedAfter 100 and endTime 200, times 101 through 200 pass, while 100 and 201
                // fail.
                if (time > modifiedAfter && time <= endTime) {
                    DLog.v(TAG, "isValidToken", "time > modifiedAfter && time <= endTime ");
                    result = true;
                }
                else if (time == endTime) {
                    DLog.v(TAG, "isValidToken", " time == endTime ");
                    result = true;
                }
            } else if (time > modifiedAfter) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Keeps the stored lower bound from moving backwards. With 500 stored, a token prefix of 700
     * is saved and returned, while a prefix of 300 leaves 500 in Pref and returns it. An equal
     * value is written again.
     */
    public static long updateModifierAfter(String contentsToken) {
        long ret;
        long modifierAfter = Pref.getLong("KEY_MODIFIER_AFTER", 1L);
        long updatedModifier = Long.valueOf(contentsToken.substring(0, contentsToken.length() - 7));

        if (modifierAfter <= updatedModifier) {
            ret = updatedModifier;
            Pref.putLong("KEY_MODIFIER_AFTER", ret);
            DLog.v(TAG, "onWorkImpl", "saved modifierAfter : " + ret);
        } else {
            ret = modifierAfter;
            DLog.e(TAG, "onWorkImpl", "updatedModifier is wrong , updatedModifier :" + updatedModifier + " mModifierAfter :" + ret);
        }

        return ret;
    }

}
