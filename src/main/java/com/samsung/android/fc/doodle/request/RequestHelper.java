package com.samsung.android.fc.doodle.request;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class RequestHelper {
    private final static String LOG_TAG = RequestHelper.class.getSimpleName();

    /**
     * Returns null when the intent is null or has no extras. Otherwise it returns a filled
     * RequestInfo in which missing keys read as "", 0, or -1 for displayType.
     */
    public static RequestInfo parseRequest(Intent intent) {
        RequestInfo rspInfo = null;

        if (intent == null) {
            return null;
        }

        // The do/while(false) lets the no-extras case break out to the single return with rspInfo
        // still null.
        do {
            Bundle b = intent.getExtras();
            if (b == null) {
                break;
            }

            rspInfo = new RequestInfo();

            String editFilePath = "";
            editFilePath = b.getString("editFilePath", "");
            rspInfo.setBaseFile(editFilePath);

            String imgFilePath = "";
            imgFilePath = b.getString("imgFilePath", "");
            rspInfo.setImgFile(imgFilePath);

            int openMode = 0;
            openMode = b.getInt("openMode", 0);
            rspInfo.setOpenMode(openMode);

            int from = 0;
            from = b.getInt("from", 0);
            rspInfo.setEntryPoint(from);

            String outputDir = "";
            outputDir = b.getString("outputDir", "");
            rspInfo.setOutputDir(outputDir);

            String background = "";
            background = b.getString("background", "");
            rspInfo.setBackground(background);

            // An absent displayType reads as -1, not 0, so callers can tell that no value was
            // sent.
            int displayType = -1;
            displayType = b.getInt("displayType", -1);
            rspInfo.setDisplayType(displayType);
            
            Log.d(LOG_TAG, "======= Doodle Request Info ==============");
            Log.d(LOG_TAG, "baseFile : " + editFilePath);
            Log.d(LOG_TAG, "imageFile : " + imgFilePath);
            Log.d(LOG_TAG, "mode : " + openMode);
            Log.d(LOG_TAG, "from : " + from);
            Log.d(LOG_TAG, "outputDir : " + outputDir);
            Log.d(LOG_TAG, "displayType : " + displayType);
            Log.d(LOG_TAG, "==========================================");
        } while (false);

        return rspInfo;
    }
}
