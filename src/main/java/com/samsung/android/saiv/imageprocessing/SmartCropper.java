package com.samsung.android.saiv.imageprocessing;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.samsung.android.saiv.vision.Image;

import java.nio.ByteBuffer;

/**
 * 이미지에서 피사체를 찾아내고, 피사체를 잘 보여주기 위한 영역 크롭 기능을 제공하는 클래스
 */
public class SmartCropper {
    static {
        // Loads the native library when the class is initialized, so every native method below is
        // bound before any instance exists; if loading fails, class initialization throws
        // UnsatisfiedLinkError.
        System.loadLibrary("smart_cropping");
    }

    /**
     * Native engine handle, where 0 means none. Public methods pass it to native code without
     * checking it.
     */
    private long mBDPtr = 0;
    private boolean useInfoMonitor = false;
    /**
     * Only getObjectRect() writes this, and only when USE_INFO_MONITOR was set in the constructor
     * mode.
     */
    public int memory = 0;

    /** 가장 큰 크기 객체 구도 threshold **/
    public static final int BIG_OBJECT_COMPOSITION_THRESHOLD = 0;
    /** 객체가 큰 경우 구도 threshold **/
    public static final int OVER_BIG_OBJECT_COMPOSITION_THRESHOLD = 1;
    /** 객체가 잘릴 정도로 큰 경우 구도 threshold **/
    public static final int OVER_CROP_OBJECT_COMPOSITION_THRESHOLD = 2;
    /** 크롭 영역의 최소 크기에 대한 구도 threshold **/
    public static final int MIN_CROP_RECT_COMPOSITION_THRESHOLD = 3;

    /** 객체의 색상 값을 활용하는 크롭 모드 **/
    public static final int CROP_MODE_USE_COLOR = (1 << 0);
    /** 구도 정렬 기능 활성화 옵션 **/
    public static final int CROP_MODE_COMPOSITION_ALIGNMENT = (1 << 1);
    /** 원본 이미지의 Aspect-ratio 유지 **/
    public static final int CROP_MODE_KEEP_ORIGINAL_ASPECT = (1 << 2);
    /** 객체 감지 영역의 Aspect-ratio 활용 **/
    public static final int CROP_MODE_KEEP_OBJECT_ASPECT =  (1 << 3);
    /** 2차원 구도 최적화 사용 **/
    public static final int CROP_MODE_QUADRATIC_COMPOSITION_OPTIMIZATION = (1 << 4);
    /** Info Monitor 사용 **/
    public static final int USE_INFO_MONITOR = (1 << 12);

    /**
     * @Description 생성자. mode는 SmartCropper 제작 시 property로, crop대상과 기능에 대한 추가 모드 설정 가능 옵션이다.
     * @param mode CROP_MODE_* Flag들을 비트 조합한 property
     */
    public SmartCropper(int mode) {
        // 네이티브 엔진에 전달되는 기능 플래그 (하위 6비트 모두 설정)
    	int base = 63;

        // The native engine gets the whole mode value, including the USE_INFO_MONITOR bit (1 << 12
        // = 4096).
        mBDPtr = init(base, mode);
        useInfoMonitor = (mode & USE_INFO_MONITOR) != 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // The handle is zeroed after release, so it is never released twice.
        if ( 0 != mBDPtr) {
            release(mBDPtr);
            mBDPtr = 0;
        }
        super.finalize();
    }

    private native long init(int feature, int mode);
    private native void release(long ptr);

    
    /**
     * @Description 크롭할 이미지를 SmartCropper에 설정한다.
     * @param img SmartCropper에 설정할 이미지이다.
     * @param width 이미지 너비
     * @param height 이미지 높이
     * @param format Image.ImageBufferFormat의 인덱스
     * @return 제대로 수행되면 true, 실패한 경우 false
     */
	public final boolean setImage(byte[] img, int width, int height, int format) {
		// The native call returns a long, and any nonzero value counts as success.
		return 0 != this.setImage(this.mBDPtr, img, width, height, format);
	}
    private native long setImage(long ptr, byte[] img, int width, int height, int format);

    
    /**
     * @Description 크롭할 이미지를 SmartCropper에 설정한다.
     * @param img SmartCropper에 설정할 이미지이다.
     * @param width 이미지 너비
     * @param height 이미지 높이
     * @param format Image.ImageBufferFormat의 인덱스
     * @return 제대로 수행되면 true, 실패한 경우 false
     */
	public final boolean setImage(int[] img, int width, int height, int format) {
		return 0 != this.setImageIntBuf(this.mBDPtr, img, width, height, format);
	}
    private native long setImageIntBuf(long ptr, int[] img, int width, int height, int format);

    
    /**
     * @Description 사용자가 객체를 직접 지정할 경우 객체를 수동으로 추가한다.
     * @param roi 객체의 위치
     * @return 제대로 수행되면 true, 실패한 경우 false
     */
	public final boolean addROI(Rect roi) {
		// roi must not be null; a null roi throws NullPointerException before the native call.
		return this.addRect(this.mBDPtr, roi.left, roi.top, roi.right, roi.bottom);
	}
    private native boolean addRect(long ptr, int x, int y, int w, int h);

    
    /**
     * @Description 객체들을 조사하여 가장 크롭 구도에 좋은 객체를 선정하여 영역을 알려준다.
     * USE_INFO_MONITOR 모드인 경우 memory 필드도 갱신된다.
     * @return 객체 영역. 실패한 경우는 null을 반환.
     */
    public final Rect getObjectRect() {
    	Rect rect = null;

    	// Slots 0 to 3 receive the rectangle edges and slot 4 receives the memory value.
    	int[] sizeWithMemory = new int[5];
    	if (this.findObjRect(this.mBDPtr, sizeWithMemory)) {
	    	rect = new Rect();
	    	rect.left   = sizeWithMemory[0];
			rect.top    = sizeWithMemory[1];
			rect.right  = sizeWithMemory[2];
			rect.bottom = sizeWithMemory[3];
    	}
    	// This runs even when no object was found, in which case memory gets whatever the native
    	// call left in slot 4, possibly 0.
    	if (useInfoMonitor) {
    		memory = sizeWithMemory[4];
    	}
	
		return rect;
    }
    private native boolean findObjRect(long ptr, int[] sizeWithMemory);
   
    
    /**
     * @Description 가장 크롭 구도에 좋은 것으로 판단한 객체를 byte[] type으로 반환한다.
     * @param object_img object image가 반환될 byte[] 배열
     * @param object_width object image의 너비
     * @param object_height object image의 높이
     * @param format 반환될 객체의 format. ImageBufferFormat의 인덱스이다.
     * @return 제대로 수행되면 true, 실패한 경우 false
     */
	public final boolean getObjectImage(byte[] object_img, int object_width, int object_height, int format) {
		return this.getObjectImage(this.mBDPtr, object_img, object_width, object_height, format);
	}
    private native boolean getObjectImage(long ptr, byte[] img, int object_width, int object_height, int format);
    
    
    /**
     * @Description 가장 크롭 구도에 좋은 것으로 판단한 객체를 int[] type으로 반환한다.
     * @param object_img object image가 반환될 int[] 배열
     * @param object_width object image의 너비
     * @param object_height object image의 높이
     * @param format 반환될 객체의 format. ImageBufferFormat의 인덱스이다.
     * @return 제대로 수행되면 true, 실패한 경우 false
     */
    public final boolean getObjectImage(int[] object_img, int object_width, int object_height, int format) {
        return this.getObjectImageIntBuf(this.mBDPtr, object_img, object_width, object_height, format);
    }
    private native boolean getObjectImageIntBuf(long ptr, int[] img, int object_width, int object_height, int format);
    
    
    /**
     * @Description setImage로 설정된 이미지의 크롭 영역을 반환한다.
     * @param target_width 크롭 대상 영역의 기준 너비
     * @param target_height 크롭 대상 영역의 기준 높이
     * @return 크롭 대상 영역. 실패한 경우 null을 반환
     */
    public final Rect getCropRect(int target_width, int target_height) {
        // The native call fills eight slots, and only the first four are read as left, top, right
        // and bottom.
        int[] positions = new int[8];
        
        Rect rect = null;
        if (this.getThumbnailRect(this.mBDPtr, target_width, target_height, positions)) {
        	rect = new Rect();
        	rect.left   = positions[0];
        	rect.top    = positions[1];
        	rect.right  = positions[2];
        	rect.bottom = positions[3];
        }

        return rect;
    }
    private native boolean getThumbnailRect(long ptr, int target_width, int target_height, int[] positions);

    
    /**
     * @Description setImage로 설정된 이미지의 크롭 결과를 byte[] type으로 thumbnail_img 배열에 반환한다.
     * @param thumbnail_img 결과 이미지가 반환될 byte[] 배열
     * @param target_width 결과 이미지의 너비
     * @param target_height 결과 이미지의 높이
     * @param format 반환 받을 객체의 format. ImageBufferFormat의 인덱스이다.
     * @return 제대로 수행되면 true, 실패한 경우 false
     */
    public final boolean getThumbnailImage(byte[] thumbnail_img, int target_width, int target_height, int format) {
    	// Width and height are passed to native code as a two-element array.
    	int[] thumbnailSize = {target_width, target_height};
    	return this.getThumbnailImage(this.mBDPtr, thumbnail_img, thumbnailSize, format);
    }
    private native boolean getThumbnailImage(long ptr, byte[] thumbnail_img, int[] thumbnail_size, int format);
    
    
    /**
     * @Description setImage로 설정된 이미지의 크롭 결과를 int[] type으로 thumbnail_img 배열에 반환한다.
     * @param thumbnail_img 결과 이미지가 반환될 int[] 배열
     * @param target_width 결과 이미지의 너비
     * @param target_height 결과 이미지의 높이
     * @param format 반환 받을 객체의 format. ImageBufferFormat의 인덱스이다.
     * @return 제대로 수행되면 true, 실패한 경우 false
     */
    public final boolean getThumbnailImage(int[] thumbnail_img, int target_width, int target_height, int format) {
    	int[] thumbnailSize = {target_width, target_height};
    	return this.getThumbnailImageIntBuf(this.mBDPtr, thumbnail_img, thumbnailSize, format);
    }
    private native boolean getThumbnailImageIntBuf(long ptr, int[] thumbnail_img, int[] thumbnail_size, int format);
    
    
    /**
     * @Description setImage로 설정된 이미지의 크롭 결과를 RGBA32 Bitmap으로 반환한다.
     * @param target_width 결과 이미지의 너비
     * @param target_height 결과 이미지의 높이
     * @return 크롭 결과 bitmap. 실패한 경우 null을 반환
     */
    public final Bitmap getThumbnailImage(int target_width, int target_height) {
    	int[] thumbnailSize = {target_width, target_height};
    	// RGBA32 uses 4 bytes per pixel, so 320x240 needs 320*240*4 = 307200 bytes. The product is
    	// an int and is not checked for overflow, and a negative size throws
    	// NegativeArraySizeException.
    	byte[] thumbnail_img = new byte[target_width*target_height*4];
    	
        Bitmap bitmap = null;
    	// The buffer format index is RGBA32's ordinal, which is what the ARGB_8888 copy below
    	// expects.
    	if (this.getThumbnailImage(this.mBDPtr, thumbnail_img, thumbnailSize, Image.ImageBufferFormat.RGBA32.ordinal())) {
	        // ARGB_8888 stores each pixel as 4 bytes in R, G, B, A order in memory, so the RGBA32
	        // buffer is copied without conversion.
	        bitmap = Bitmap.createBitmap(thumbnailSize[0], thumbnailSize[1], Bitmap.Config.ARGB_8888);
	        ByteBuffer b = ByteBuffer.wrap(thumbnail_img);
	        bitmap.copyPixelsFromBuffer(b);
    	}
    	
    	return bitmap;
    }

    
    /**
     * @Description 구도 정렬에 의한 점수 계산시 사용되는 구도별 threshold 값을 수정한다.
     *  
     * @param item_id 값이 변경될 구도모드. SmartCropper.*_COMPOSITION_THRESHOLD 값을 넣을 수 있다.
     * @param value 설정할 값
     * @return 제대로 수행되면 true, 실패한 경우 false
     */
    public final boolean setCompositionThreshold(int item_id, float value) {
    	// item_id is expected to be one of the *_COMPOSITION_THRESHOLD values, 0 to 3.
    	return this.setCompositionThreshold(this.mBDPtr, item_id, value);
    }
    private native boolean setCompositionThreshold(long ptr, int item_id, float value);

    private native void releaseImage(byte[] img, long ptr);
    
}
