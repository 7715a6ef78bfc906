/*
 * Holds the launch parameters of one request; RequestHelper fills every field through the setters
 * and the getters return them unchanged. Fields stay null or 0 until set.
 */
package com.samsung.android.fc.doodle.request;

public class RequestInfo {
    private String mBaseFile;
    /**
     * Raw openMode extra; the test Util sends 0 for create and 1 for edit.
     */
    private int mOpenMode;
    private String mOutputDir;
    private String mImgFile;
    /**
     * Raw from extra; the test Util sends 0, 1 or 2 for its three launch sources.
     */
    private int mEntryPoint;
    /**
     * Holds -1 when the request carried no displayType.
     */
    private int mDisplayType;
    private String mBackground;

    public String getBaseFile() {
        return mBaseFile;
    }

    public void setBaseFile(String baseFile) {
        mBaseFile = baseFile;
    }

    public int getOpenMode() {
        return mOpenMode;
    }

    public void setOpenMode(int openMode) {
        mOpenMode = openMode;
    }

    public String getOutputDir() {
        return mOutputDir;
    }

    public void setOutputDir(String outputDir) {
        mOutputDir = outputDir;
    }

    public String getImgFile() {
        return mImgFile;
    }

    public void setImgFile(String imgFile) {
        mImgFile = imgFile;
    }

    public int getEntryPoint() {
        return mEntryPoint;
    }

    public void setEntryPoint(int entrypoint) {
        mEntryPoint = entrypoint;
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    public String getBackground() {
        return mBackground;
    }

    public void setBackground(String background) {
        mBackground = background;
    }
}
