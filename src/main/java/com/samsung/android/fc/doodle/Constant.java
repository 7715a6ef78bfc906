/*
 * Shared constants for the doodle feature: intent action strings, intent extra keys, integer codes
 * for display type, entry point and open mode, pen, eraser and font sizes, save-file naming, and
 * three page background colors. Within these files, DoodleDoc picks one of the three colors at
 * random for a new page and sizes its text box from the medium font sizes, and PhotoEditorActivity
 * compares the request's open mode with OPENMODE_EDIT to decide between loading a saved file and
 * creating a new document.
 */
package com.samsung.android.fc.doodle;

public class Constant {

	// Dashboard reserved keyword
	public static final String ACTION_DASHBOARDTILE_CONTENT_UPDATE = "com.sec.android.dashboard.APPWIDGET_CONTENTS_UPDATE";
	public static final String ACTION_DASHBOARDTILE_SIZE = "com.sec.android.dashboard.APPWIDGET_SIZE";
	public static final String ACTION_DASHBOARDTILE_REFRESH = "com.sec.android.dashboard.APPWIDGET_REFRESH";
	public static final String ACTION_DASHBOARDTILE_THEME = "com.sec.android.dashboard.APPWIDGET_THEME";

	public static final String ACTION_DASHBOARD_CONTENTS_SHARE_REQ = "com.sec.android.dashboard.CONTENTS_SHARE_REQUEST";
	public static final String ACTION_DASHBOARD_PAUSE = "com.sec.android.dashboard.DASHBOARD_HOME_PAUSE";
	public static final String ACTION_DASHBOARD_RESUME = "com.sec.android.dashboard.DASHBOARD_HOME_RESUME";
	public static final String ACTION_MEMO_REQUEST = "com.sec.android.dashboard.RUN_MEMO_REQUEST";
	public static final String ACTION_MEMO_RESPONSE = "com.sec.android.dashboard.RUN_MEMO_RESPONSE";
	public static final String ACTION_PHOTO_EDIT_REQUEST = "com.sec.android.dashboard.RUN_PHOTO_EDIT_REQUEST";
	public static final String ACTION_MEMO_NEXT = "com.sec.android.dashboard.NEXT";

	/**
	 * Key names for values carried in intent extras; each action above and each code below travels
	 * under one of these keys.
	 */
	public static final String EXTRAKEY_DISPLAY_TYPE = "displayType";
	public static final String EXTRAKEY_ENTRY_POINT = "from";
	public static final String EXTRAKEY_OPEN_MODE = "openMode";
	public static final String EXTRAKEY_BASE_FILE = "editFilePath";
	public static final String EXTRAKEY_IMG_FILE = "imgFilePath";
	public static final String EXTRAKEY_OUTPUT_DIR = "outputDir";
	public static final String EXTRAKEY_SERVICE_CODE = "serviceCode";
	public static final String EXTRAKEY_BACKGROUND = "background";
	public static final String EXTRAKEY_RESPONSE = "response";
	public static final String EXTRAKEY_RESULT_CODE = "resultCode";
	public static final String EXTRAKEY_ERR_MSG = "errMsg";

	/**
	 * DISPLAYTYPE, ENTRY_FROM and OPENMODE each form a small set of consecutive int codes starting
	 * at 0, so each group is compared by value rather than combined as flags.
	 */
	public static final int DISPLAYTYPE_PHOTO = 0;
	public static final int DISPLAYTYPE_TEXT = 1;

	public static final int ENTRY_FROM_TILE = 0;
	public static final int ENTRY_FROM_INBOX = 1;
	public static final int ENTRY_FROM_PHOTO = 2;

	/**
	 * PhotoEditorActivity loads the base file only when the open mode equals OPENMODE_EDIT and the
	 * base file path is not empty; any other mode creates a new document.
	 */
	public static final int OPENMODE_NEW = 0;
	public static final int OPENMODE_EDIT = 1;

	public static final String RESPONSE_FILETYPE_IMAGE = "image";
	public static final String RESPONSE_FILETYPE_META = "meta";
	public static final String RESPONSE_FILETYPE_INDEX = "index";

	/**
	 * Format string with two %s slots filled in order, first the item id and then the service
	 * code, for example with DOODLE_SERVICE_TYPE as the second argument.
	 */
	public static final String INBOX_PREVIEW_URI = "familyconnected://common/preview/?id=%s&service_code=%s";
	/*
	 * Constant parameter(Common)
	 */
	public static final int PEN_SIZE_LARGE = 50;
	public static final int PEN_SIZE_MEDIUM = 25;
	public static final int PEN_SIZE_SMALL = 10;

	public static final int ERASER_SIZE_LARGE = 76;
	public static final int ERASER_SIZE_MEDIUM = 60;
	public static final int ERASER_SIZE_SMALL = 40;

	/**
	 * Tablet font sizes, in dp: DoodleDoc converts FONT_SIZE_MEDIUM with dpToPixel for both the
	 * tablet font size and the default text box height on every device.
	 */
	public static final int FONT_SIZE_LARGE = 141;
	public static final int FONT_SIZE_MEDIUM = 117;
	public static final int FONT_SIZE_SMALL = 93;

	/**
	 * Phone counterparts of the font sizes; DoodleDoc uses PHONE_FONT_SIZE_MEDIUM as the text box
	 * font size when the device is not a tablet.
	 */
	public static final int PHONE_FONT_SIZE_LARGE = 47;
	public static final int PHONE_FONT_SIZE_MEDIUM = 39;
	public static final int PHONE_FONT_SIZE_SMALL = 31;

	public static final int DEFAULT_TEXTBOX_MARGIN = 10;
	public static final int DEFAULT_TEXTBOX_MARGIN_BOTTOM = 30;

	public static final String DEFAULT_DOODLE_PEN_NAME = "InkPen";

	/*
	 * Constant parameter for content save
	 */
	public static final String SAVE_FILE_PREFIX = "doodle";
	/**
	 * Extension of the saved drawing file; the preview image is saved separately with
	 * SAVE_IMG_EXTENSION.
	 */
	public static final String SAVE_FILE_EXTENSION = ".doo";
	public static final String SAVE_IMG_EXTENSION = ".jpg";
	public static final String DOODLE_SERVICE_TYPE = "10002";

	/**
	 * ARGB values with alpha 0xFF, so each background is fully opaque; DoodleDoc chooses among
	 * exactly these three.
	 */
	public static final int DOODLE_BACKGROUND_YELLOW_COLOR = 0xFFFFF8BC;
	public static final int DOODLE_BACKGROUND_SKYBLUE_COLOR = 0xFFBFFFFA;
	public static final int DOODLE_BACKGROUND_PINK_COLOR = 0xFFFFD3D3;
}
