package com.samsung.android.fc.doodle.response;

import com.samsung.android.fc.framework.share.model.FileInfoGSon;

/**
 * One file of a shared doodle shown on the widget: the framework's file entry, read from the
 * same JSON.
 */
public class SharedDataFileGSon extends FileInfoGSon {
}
