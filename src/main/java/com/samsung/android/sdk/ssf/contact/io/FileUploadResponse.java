/*
 * Empty type with no fields or methods, so its instances carry no data.
 */
package com.samsung.android.sdk.ssf.contact.io;

public class FileUploadResponse {
}
