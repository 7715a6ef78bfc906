/*
 * Describes one file to upload: its absolute path, a name prefixed with the transfer id, its MIME
 * type, its size, the transfer id and, once known, the public URL. A unit is built either from a
 * file path, which reads the name, type and size from the file system, or from a database row
 * through createByCursor. UploadPacket.updateUnit later fills in the public URL through
 * setPublicUrl.
 */
package com.samsung.android.fc.framework.share.model;

import android.database.Cursor;

import com.samsung.android.fc.framework.utils.MediaUtil;

import java.io.File;

public class UploadUnit{

	/**
	 * Separator placed between the transfer id and the file name when the path constructor builds
	 * fileName.
	 */
	public final static String CONTENS_MARKER = "@&";

	private String fileName;
	private String filePath;
	private String mimeType;
	private long fileSize;
	private String transferId; /// ContentsId
	private String publicUrl;

    /**
     * Reads one row by column name, so the cursor must already be positioned on a row. file_size
     * is read as text and parsed, so a non-numeric value makes Long.valueOf throw
     * NumberFormatException.
     */
    public static UploadUnit createByCursor(Cursor cursor) 
    {
        UploadUnit item = new UploadUnit();
        item.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
		item.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
		item.fileSize = Long.valueOf(cursor.getString(cursor.getColumnIndex("file_size")));
        item.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
        item.transferId = cursor.getString(cursor.getColumnIndex("contents_id"));
		item.publicUrl = cursor.getString(cursor.getColumnIndex("public_url"));
		
        return item;
    }	
	/**
	 * UploadUnit 파일 경로를 리턴한다.
	 * @return
	 */
	public String getFilePath() {
		return filePath;
	}
	/**
	 * UploadUnit 파일 이름을 리턴한다.
	 * @return
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * UploadUnit 파일 사이즈를 리턴한다.
	 * @return
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * UploadUnit 파일 Mime Type을 리턴한다
	 * @return
	 */
	 
	public String getMimeType() 
	{
		return mimeType;
	}

	/**
	 *  UploadUnit 파일 전송 아이디를 리턴한다.
	 * @return
	 */	                             	
	public String getTransferId() 
	{
		return transferId;
	}

	/**                                       
	 * getPublicUrl 리턴                   <BR>
	 * @return   String    
	 */	                             	
	public String getPublicUrl() 
	{
		return publicUrl;
	}
	

    /**
     *<br/> Define Constructor.
     *<br/>
     */
    public UploadUnit()
    {
    }

    /**
     * Set member data
     * @param filePath
     * @param transferId
     */	  	                             	
	public UploadUnit(String filePath, String transferId) {
		File file = new File(filePath);
		this.filePath = file.getAbsolutePath();
		// For transfer id "abc" and path "/sdcard/a.jpg", the name becomes "abc@&a.jpg".
		this.fileName = transferId + CONTENS_MARKER + file.getName();
	
		this.mimeType = MediaUtil.getMimeType(file.getName());
		// File.length() gives 0 for a file that does not exist, so a missing file yields a unit of
		// size zero.
		this.fileSize = file.length();
		this.transferId = transferId;
	}

	/**                                       
	 * @return   getContensMarker    
	 */	                             	
	public static String getContensMarker() {
		return CONTENS_MARKER;
	}

	public void setPublicUrl(String in_publicUrl) {
		 this.publicUrl = in_publicUrl;
	}


}
