package com.samsung.android.fc.doodle.response;

import com.samsung.android.fc.framework.share.model.FileInfoGSon;

/**
 * One output file of the doodle's reply: the framework's file entry, so the receiver reads it as
 * FileInfoGSon.
 */
public class ResponseFileGSon extends FileInfoGSon {
}
