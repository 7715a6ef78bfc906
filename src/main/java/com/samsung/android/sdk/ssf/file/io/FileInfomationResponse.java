package com.samsung.android.sdk.ssf.file.io;

/**
 * The parsed answer of a FileManager call the app does not make; it names the response type.
 */
public class FileInfomationResponse {
}
