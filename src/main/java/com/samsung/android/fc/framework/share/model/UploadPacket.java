/*
 * Groups the upload units (one per file) that share a contents id into one packet, and carries the
 * packet's outcome back to callers. Units come in through either constructor or through add, and
 * all sit in one list. getPacketSize sums their file sizes and caches the total, and updateUnit
 * stores the public URL returned for a file path. The result code starts at READY and, like the
 * server error message, keeps whatever value a caller last set, since nothing in this class
 * changes it.
 */
package com.samsung.android.fc.framework.share.model;

import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;

public class UploadPacket {
	private static final String TAG = "UploadPacket";

	/**
	 * Owned by the packet, but getUploadUnitList hands out this same list, so a caller's changes
	 * to it change the packet.
	 */
	private ArrayList<UploadUnit> arUploadUnit		= null;
	/**
	 * Zero means the total has not been summed yet, and getPacketSize fills it on first use.
	 * toString prints the field as it stands, so it shows 0 until getPacketSize has run.
	 */
	private long packetSize									= 0; 
	private String contentsId;
	private ShareType.ResultCode	resultCode							= ShareType.ResultCode.READY;
	private String serverErrorMsg 							= "";
	/**
	 * UploadPacket    
	 * @param ctsId
	 */
	public UploadPacket(String ctsId) {
		arUploadUnit = new ArrayList<UploadUnit>();
		contentsId = ctsId;
	}
	/**
	 * UploadPacket    
	 * @param ctsId
	 * @param units
	 */
	public UploadPacket(String ctsId,ArrayList<UploadUnit> units) {
		// The units are copied into a new list, so later adds or removes on the caller's list do
		// not change this packet; the unit objects themselves are shared.
		arUploadUnit = new ArrayList<UploadUnit>();
		arUploadUnit.addAll(units);
		contentsId = ctsId;
	}

	/**                                       
	 * getResultCode 리턴                   <BR>
	 * @return   ResultCode    
	 */	                             	
	public ShareType.ResultCode getResultCode() {
		return resultCode;
	}

	/**                                       
	 * resultCode 설정                   <BR>
	 * @param retCode   
	 */	                             	
	public void setResultCode(ShareType.ResultCode retCode) {
		this.resultCode = retCode;
	}
    
	/* 
	* @param szErrorMsg  
	*/
	
	public void setServerErrorMsg(String szErrorMsg) {
		serverErrorMsg = szErrorMsg;
	}

    
	/*                                       
	* 서버로부터 받은 에러메시지                   <BR>
	* @return   String    
	*/	                             	
	
	public String getServerErrorMsg() {
		return serverErrorMsg;
	}

	/**
	 * 업로드 단위(파일단위) 추가 
	 * @param unit
	 */
	public void add(UploadUnit unit) {
		arUploadUnit.add(unit);
	}

	/**
	 * 업로드 단위(파일단위) 리스트 리턴
	 * @return
	 */
	public ArrayList<UploadUnit> getUploadUnitList() {
		return arUploadUnit;
	}

	/**
	 * UploadPacket 패킷 사이즈를 리턴
	 * @return
	 */
	public long getPacketSize() {
		// The list is summed only while the cached value is zero, and the cached value is returned
		// unchanged afterwards. For example, units of 100 and 250 bytes give 350 on the first
		// call, and later calls return 350 without walking the list.
		if (packetSize != 0) {
			return packetSize;
		} else {
			for( UploadUnit unit : arUploadUnit ) {
				packetSize += unit.getFileSize();
			}
			return packetSize;
		}
	}
	/**                                       
	 * 업로드 된 파일 정보를 업데이트함. 
	 * @param filePath
	 * @param publicUrl   
	 * @return boolean    
	 */	
	public boolean updateUnit(String filePath, String publicUrl) 
	{
		DLog.v(TAG, "updateUnit", "call");
		for (int i = 0; i < arUploadUnit.size(); i++) 
		{
			DLog.v(TAG, "updateUnit", "filePath :" + arUploadUnit.get(i).getFilePath());
			DLog.v(TAG, "updateUnit", "filePath 2 :" + filePath);
			// Only the first unit whose path equals filePath exactly gets the URL, and the method
			// then returns true; false means no unit matched and nothing changed.
			if (arUploadUnit.get(i).getFilePath().equals(filePath)) 
			{
				arUploadUnit.get(i).setPublicUrl(publicUrl);
				DLog.v(TAG, "updateUnit", "public url :" + publicUrl);
				return true;
			}
		}
		return false;
	}
	/*                                       
	* contents Id get                  <BR>
	* @return   String    
	*/	                             	
	public String getContentsId() 
	{
		return contentsId;
	}
	@Override
	public String toString() {
		return "UploadPacket{" +
				"arUploadUnit size =" + arUploadUnit.size() +
				", packetSize=" + packetSize +
				", contentsId='" + contentsId + '\'' +
				", resultCode=" + resultCode +
				'}';
	}
}
