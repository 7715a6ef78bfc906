/*
 * Holds the ids, content type and four URLs of one cloud content item, filled either by the nested
 * Builder or from a database Cursor row. The class has no setters, so uponBuilder is the way to
 * derive a changed copy, and clone gives a field-by-field copy of the same values.
 */
package com.samsung.android.fc.framework.model;

import android.database.Cursor;

public class CloudContent implements Cloneable {
	private String contentId;
	private String groupId;
	private int contentType;
	private String thumbnailUrl;
	private String imageUrl;
	private String metaUrl;
	private String jsonUrl;

	private CloudContent() {
		/* used by builder */
	}
	
	public String getContentId() {
		return contentId;
	}
	
	public String getGroupId() {
		return groupId;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	
	public int getContentType() {
		return contentType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getMetaUrl() {
		return metaUrl;
	}
	
	public String getJsonUrl() {
		return jsonUrl;
	}
	
	/**
	 * Copies every field into a fresh Builder, so edits made through it produce a new object and
	 * leave this one unchanged.
	 */
	public CloudContent.Builder uponBuilder() {
		return new Builder(contentId, groupId, contentType).setImageUrl(imageUrl).setJsonUrl(jsonUrl).setMetaUrl(metaUrl).setThumbnailUrl(thumbnailUrl);
	}

	public static class Builder {
		/**
		 * This object is changed in place by each setter and handed out as is by build, so calling
		 * build twice returns the same instance and later setter calls still change it.
		 */
		private CloudContent mContent;
		
		public Builder(String contentId, String groupId, int contentType) {
			mContent = new CloudContent();
			mContent.contentId = contentId;
			mContent.groupId = groupId;
			mContent.contentType = contentType;
		}
		
		public Builder setThumbnailUrl(String s) {
			mContent.thumbnailUrl = s;
			return this;
		}
		
		public Builder setImageUrl(String s) {
			mContent.imageUrl = s;
			return this;
		}
		
		public Builder setMetaUrl(String s) {
			mContent.metaUrl = s;
			return this;
		}
		
		public Builder setJsonUrl(String s) {
			mContent.jsonUrl = s;
			return this;
		}
		
		public CloudContent build() {
			return mContent;
		}
	}
	
	/**
	 * Reads the current row, so the cursor must already be moved onto a row and expose all seven
	 * named columns.
	 */
	public static CloudContent createByCursor(Cursor cursor) {
		CloudContent content = new CloudContent();
		content.contentId = cursor.getString(cursor.getColumnIndex("content_id"));
		content.groupId = cursor.getString(cursor.getColumnIndex("group_id"));
		content.contentType = cursor.getInt(cursor.getColumnIndex("content_type"));
		content.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail"));
		content.imageUrl = cursor.getString(cursor.getColumnIndex("image"));
		content.jsonUrl = cursor.getString(cursor.getColumnIndex("json"));
		content.metaUrl = cursor.getString(cursor.getColumnIndex("meta"));
		return content;
	}
	
	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
