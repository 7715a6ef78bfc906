/*
 * Builds the reply sent after editing. Output files become ResponseFileGSon entries, toJson wraps
 * them together with the root directory, display type and background into one JSON string, and
 * getExtra packs that string with a result code and error message into a Bundle. getResponseIntent
 * puts the bundle on an intent with a fixed action, while getResultIntent puts the same bundle on
 * an intent with no action.
 */
package com.samsung.android.fc.doodle.response;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.samsung.android.fc.framework.type.ServiceCode;

import java.util.List;

public class ResponseHelper {
    /**
     * Wraps one output file; the type and path are stored as given, with no check that the file
     * exists.
     */
    public static ResponseFileGSon getResponseFile(String type, String outputPath) {
        ResponseFileGSon ret = null;

        do {
            ret = new ResponseFileGSon();
            ret.setType(type);
            ret.setPath(outputPath);
        } while (false);

        return ret;
    }

    /**
     * Service code MEMO is fixed here and also in getExtra, so the JSON and the bundle must
     * change together. The list is serialized as passed.
     */
    public static String toJson(String rootDir, int displayType, String background,
                                List<ResponseFileGSon> listFile) {
        String ret = "";
        do {
            ResponseGSon responseGSon = new ResponseGSon();
            responseGSon.setServiceCode(ServiceCode.MEMO);
            responseGSon.setRootDir(rootDir);
            responseGSon.setDisplayType(displayType);
            responseGSon.setBackground(background);
            responseGSon.setFiles(listFile);
            Gson gson = new Gson();
            ret = gson.toJson(responseGSon);
        } while (false);
        return ret;
    }

    /**
     * The receiver must read back these fixed keys: resultCode, errMsg, serviceCode and response,
     * where response carries a string such as the output of toJson.
     */
    public static Bundle getExtra(int resultCode, String errorMsg, String response) {
        Bundle b = new Bundle();
        b.putInt("resultCode", resultCode);
        b.putString("errMsg", errorMsg);
        b.putInt("serviceCode", ServiceCode.MEMO);
        b.putString("response", response);
        return b;
    }

    public static Intent getResponseIntent(Context context, int resultCode, String errorMsg,
                                           String response) {
        Intent intent = null;
        do {
            // Both intent builders share getExtra, so their extras are identical and only the
            // action differs.
            intent = new Intent("com.sec.android.dashboard.RUN_MEMO_RESPONSE");
            Bundle b = getExtra(resultCode, errorMsg, response);
            intent.putExtras(b);
        } while (false);
        return intent;
    }

    public static Intent getResultIntent(Context context, int resultCode, String errorMsg,
                                         String response) {
        Intent intent = null;
        do {
            intent = new Intent();
            Bundle b = getExtra(resultCode, errorMsg, response);
            intent.putExtras(b);
        } while (false);
        return intent;
    }
}
