package com.samsung.android.saiv.vision;

/**
 * Image에 대한 raw 데이터 및 속성을 다루는 클래스
 */
public class Image {
    static {
        // Loads the same library as SmartCropper; a second load of it in the same class loader has
        // no further effect.
        System.loadLibrary("smart_cropping");
    }

    /**
     * Native image pointer; release() sets it to 0.
     */
    private long mImagePtr = 0;

    /**
     * @Description 이미지 버퍼 포맷
     */
    public enum ImageBufferFormat {
        /** Red, Green, Blue, Alpha(8비트씩) */
        RGBA32,
        /** Blue, Green, Red, Alpha(8비트씩) */
        BGRA32,
        /** Red, Green, Blue(8비트씩) */
        RGB24,
        /** Blue, Green, Red(8비트씩) */
        BGR24,
        /** Red(5비트) Green(6비트) Blue(5비트) */
        RGB565,
        /** 명도(32비트) */
        GRAY32,
        /** 명도(8비트) */
        GRAY8,
        /** Packing Format(4:2:2) */
        YUV2,
        YVU9,
        /** Planar Format(4:2:0) */
        YUV420P,
        /** Planar Format(Semi-Planar) */
        YUV420SP,
        YV16,
        ARGB32,
        /**
         * Ordinals are the indices exchanged with native code, so adding or reordering constants
         * changes what each index means there.
         */
        UNKNOWN
    }

    /**
     * @Description SmartCropper가 사용하는 이미지 인스턴스를 생성한다. 객체 인스턴스는 네이티브 이미지 포인터를 래핑한다.
     * @param width 생성되는 이미지의 가로 픽셀 수이다.
     * @param height 생성되는 이미지의 세로 픽셀 수이다.
     * @param imageBuf 이미지의 픽셀 데이터 버퍼이다.
     * @param imageBufFormat imageBuf 에 있는 이미지의 포맷 정보이다.
     *
     */
    public Image(int width, int height, byte[] imageBuf, ImageBufferFormat imageBufFormat) {

        // The native image must exist first, because each setter below writes through mImagePtr.
        mImagePtr = init();

        setWidth(width);
        setHeight(height);
        setData(imageBuf);
        setFormat(imageBufFormat);
    }

    /**
     * Wraps an existing native image, which this object then releases on release() or
     * finalization.
     */
    public Image(long imagePtr) {
        mImagePtr = imagePtr;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native image when the object is collected; release() may already have been
        // called explicitly.
        release();
        super.finalize();
    }

    private native long init();
    private native void release(long imagePtr);

    public void release() {
        release(mImagePtr);
        // Later calls pass 0 to native code, and getPtr() returns 0.
        mImagePtr = 0;
    }

    public int getWidth() {
        return getWidth(mImagePtr);
    }
    private native int getWidth(long imagePtr);

    private void setWidth(int value) {
        setWidth(value, mImagePtr);
    }
    private native void setWidth(int value, long imagePtr);

    public int getHeight() {
        return getHeight(mImagePtr);
    }
    private native int getHeight(long imagePtr);

    private void setHeight(int value) {
        setHeight(value, mImagePtr);
    }
    private native void setHeight(int value, long imagePtr);

    public byte[] getData() {
        return getData(mImagePtr);
    }
    private native byte[] getData(long imagePtr);

    private void setData(byte[] value) {
        setData(value, mImagePtr);
    }
    private native void setData(byte[] value, long imagePtr);

    public ImageBufferFormat getFormat() {
        int formatIndex = getFormat(mImagePtr);
        // A native index outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
        return ImageBufferFormat.values()[formatIndex];
    }
    private native int getFormat(long imagePtr);

    private void setFormat(ImageBufferFormat value) {
        setFormat(value.ordinal(), mImagePtr);
    }
    private native void setFormat(int value, long imagePtr);

    public boolean convertToFormat(ImageBufferFormat format) {
        return convertToFormat(format.ordinal(), mImagePtr);
    }
    private native boolean convertToFormat(int format, long imagePtr);

    public String getDescription() {
        return getDescription(mImagePtr);
    }
    private native String getDescription(long imagePtr);

    public void setDescription(String value) {
        setDescription(value, mImagePtr);
    }
    private native void setDescription(String value, long imagePtr);

    /**
     * The pointer stays owned by this object and is no longer valid after release() or
     * finalization.
     */
    public long getPtr(){
        return mImagePtr;
    }

};
