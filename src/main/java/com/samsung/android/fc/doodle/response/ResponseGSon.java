package com.samsung.android.fc.doodle.response;

import com.samsung.android.fc.framework.share.model.FileInfoGSon;
import com.samsung.android.fc.framework.share.model.MemoResponseGSon;

import java.util.ArrayList;
import java.util.List;

/**
 * The doodle's reply as it is written: the framework's MemoResponseGSon, which the caller reads
 * it back as, with the setters ResponseHelper fills it through.
 */
public class ResponseGSon extends MemoResponseGSon {

    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setFiles(List<ResponseFileGSon> files) {
        this.files = new ArrayList<FileInfoGSon>(files);
    }
}
