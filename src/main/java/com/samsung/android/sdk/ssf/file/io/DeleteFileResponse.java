package com.samsung.android.sdk.ssf.file.io;

/**
 * The parsed answer of a FileManager call no job of the app makes; it names the response type.
 */
public class DeleteFileResponse {
}
