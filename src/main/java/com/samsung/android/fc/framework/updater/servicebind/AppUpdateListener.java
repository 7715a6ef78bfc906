package com.samsung.android.fc.framework.updater.servicebind;

/**
 * Callbacks for one package's download and install lifecycle. Each call carries the package name,
 * so one listener can follow several packages at once.
 */
public interface AppUpdateListener {
    /**
     * if download is finished, this callback will be called.
     *
     * @param packageName
     */
    void onDownloadFinished(String packageName);

    /**
     * if download is failed, this callback will be called.
     *
     * @param packageName
     */
    void onDownloadFailed(String packageName);


    /**
     * if apk is installed, this callback will be called.
     *
     * @param packageName
     */
    void onInstallSuccess(String packageName);

    /**
     * if apk installation is failed, this callback will be called.
     *
     * @param packageName
     * @param failedMessage
     */
    void onInstallFailed(String packageName, String failedMessage);


    /**
     * if download is canceled, this callback will be called.
     *
     * @param packageName
     */
    void onDownloadCanceled(String packageName);

    /**
     * download progress.
     *
     * @param packageName
     * @param max
     * @param dpi
     */
    void onProgress(String packageName, long max, long dpi);

}
