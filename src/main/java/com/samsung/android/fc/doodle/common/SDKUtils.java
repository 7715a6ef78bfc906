package com.samsung.android.fc.doodle.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.fc.doodle.DoodleDoc;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Static helpers for the Spen note document: fitting, loading, saving, capturing and handling
 * unsupported devices.
 */
public class SDKUtils {

	/**
	 * Arrange the Spen SurfaceView to the center.
	 *
	 * @param context
	 *            activity context.
	 * @param spenSurfaceView
	 *            Spen surface view to zoom in and out.
	 * @param noteDoc
	 *            Note document of the SpenSurfaceView control.
	 */
	public static void fitSpenSurfaceView(Context context, SpenSurfaceView spenSurfaceView, SpenNoteDoc noteDoc) {

		Rect screenRect = Utils.getScreenRect(context);
		int screenWidth = screenRect.width();
		int screenHeight = screenRect.height();

		// Zoom rate from the size of page 0 only, so every page is assumed to share that size.
		float zoomRate = Utils.getZoomFactor(context, new PointF(noteDoc.getPage(0).getWidth(), noteDoc.getPage(
				0).getHeight()));
		// Zooming is enabled only around this programmatic zoom and is left disabled, so the
		// fitted view stays fixed.
		spenSurfaceView.setZoomable(true);
		spenSurfaceView.setZoom(screenWidth / 2, screenHeight / 2, zoomRate);

		spenSurfaceView.update();
		spenSurfaceView.setZoomable(false);
	}

	/**
	 * Load the NoteDoc from selected the file within the internal storage.
	 *
	 * @param context
	 *            application context.
	 * @param baseFile
	 *            image file pathif you want to attach as a background image
	 * @return the loaded doodle document, or null if it could not be created.
	 */
	public static DoodleDoc loadDooFile(Context context, String baseFile) {
		DoodleDoc retDoodleDoc = null;

		if (baseFile != null && !baseFile.isEmpty()) {
			try {
				String tempFilePath = baseFile.replace("file://", "");

				if (baseFile.startsWith("file://")) {
					Log.e("", "ERROR : file path should be handed over from InBox.. URI value is came. ");
				}

				retDoodleDoc = new DoodleDoc(context, tempFilePath);

				// A document with no page gets one appended and is reopened from the same path. If
				// it still has none, a toast is shown, but the document is still returned.
				if (retDoodleDoc.getPageDoc() == null) {
					retDoodleDoc.appendPage();
					retDoodleDoc.destroy();
					retDoodleDoc = new DoodleDoc(context, tempFilePath);
					if (retDoodleDoc.getPageDoc() == null) {
						Log.e("", "ERROR : load failed..! ");
						Toast.makeText(context, "Cannot load NoteDoc.", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (IOException e) {
				Toast.makeText(context, "Cannot load NoteDoc.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Null for a null or empty path, or when the document could not be constructed.
		return retDoodleDoc;
	}

	/**
	 * Save the noteDoc to the selected file within the internal storage.
	 *
	 * @param context
	 *            application context.
	 * @param noteDoc
	 *            NoteDoc to be saved
	 * @param strFileName
	 *            the full path of the file.
	 * @return true if the document was saved.
	 */
	public static boolean saveDooFile(Context context, SpenNoteDoc noteDoc, String strFileName) {
		// False on any exception. Only an IOException shows a toast.
		boolean retValue = false;

		try {
			noteDoc.save(strFileName);
			Log.d("", "Save success to " + strFileName);
			retValue = true;
		} catch (IOException e) {
			Toast.makeText(context, "Cannot save NoteDoc file.", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retValue;
	}

	/**
	 * Capture the current view, scale it to fit within the given size and save
	 * it as a JPEG file followed by the note document.
	 *
	 * @param context
	 *            application context.
	 * @param noteDoc
	 *            spen note document.
	 * @param surfaceView
	 *            SpenSurfaceView control
	 * @param strFileName
	 *            the full path of the capture image file.
	 * @param nQuality
	 *            the quality of the createdly saved image file
	 * @param nWidth
	 *            the maximum width of the createdly saved image file
	 * @param nHeight
	 *            the maximum height of the createdly saved image file
	 */
	public static void captureSpenSurfaceView(Context context, SpenNoteDoc noteDoc, SpenSurfaceView surfaceView,
			String strFileName, int nQuality, int nWidth, int nHeight) {
		Bitmap imgBitmap = surfaceView.captureCurrentView(false);
		if (imgBitmap == null) {
			Toast.makeText(context, "Capture failed." + strFileName, Toast.LENGTH_SHORT).show();
			return;
		}

		int width = imgBitmap.getWidth();
		int height = imgBitmap.getHeight();

		// The larger ratio sets the factor, so both sides fit within nWidth x nHeight with the
		// aspect ratio kept. Example: 1440x2560 into 720x720 gives xf 2, yf 3.556, factor 0.28125,
		// result 405x720. Smaller captures are scaled up.
		float xf = (float)width / nWidth;
		float yf = (float)height / nHeight;
		float factor;
		factor = Math.max(xf, yf);
		factor = 1 / factor;

		int scaledWidth = (int)(width * factor);
		int scaledHeight = (int)(height * factor);
		Bitmap screenBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(screenBitmap);
		canvas.drawBitmap(
				imgBitmap,
				new Rect(0, 0, width, height),
				new Rect(0, 0, scaledWidth, scaledHeight),
				new Paint(Paint.FILTER_BITMAP_FLAG));

		OutputStream tempStream = null;
		try {
			tempStream = new FileOutputStream(strFileName);
			screenBitmap.compress(Bitmap.CompressFormat.JPEG, nQuality, tempStream);

			// The note document is written to the same stream right after the JPEG bytes, so the
			// file is an image followed by the note data.
			noteDoc.save(tempStream);

			tempStream.close();
			Log.d("", "Captured images were stored in the file" + strFileName);
		} catch (Exception e) {
			IOUtil.close(tempStream);
			// A partly written file is removed so no truncated capture is left behind.
			File tmpFile = new File(strFileName);
			if (tmpFile.exists()) {
				tmpFile.delete();
			}

			Toast.makeText(context, "Failed to save the file.", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		// Both bitmaps are recycled whether or not saving succeeded.
		imgBitmap.recycle();
		screenBitmap.recycle();
	}

	/**
	 * Capture the current window.
	 *
	 * @param context
	 *            application context.
	 * @param noteDoc
	 *            spen note document.
	 * @param surfaceView
	 *            SpenSurfaceView control
	 * @param strFileName
	 *            the full path of the capture image file.
	 * @param nQuality
	 *            the quality of the createdly saved image file
	 */
	public static void captureSpenSurfaceView(Context context, SpenNoteDoc noteDoc,
			SpenSurfaceView surfaceView, String strFileName, int nQuality) {
		Bitmap imgBitmap = surfaceView.captureCurrentView(false);

		// Without a capture, nothing is written and only a toast is shown.
		if (imgBitmap == null) {
			Toast.makeText(context, "Capture failed." + strFileName, Toast.LENGTH_SHORT).show();
		} else {
			OutputStream tempStream = null;
			try {
				tempStream = new FileOutputStream(strFileName);
				imgBitmap.compress(Bitmap.CompressFormat.JPEG, nQuality, tempStream);

				noteDoc.save(tempStream);

				tempStream.close();
				Log.d("", "Captured images were stored in the file" + strFileName);
			} catch (Exception e) {
				IOUtil.close(tempStream);
				File tmpFile = new File(strFileName);
				if (tmpFile.exists()) {
					tmpFile.delete();
				}

				Toast.makeText(context, "Failed to save the file.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

			imgBitmap.recycle();
		}
	}

	/**
	 * Handle the exception processing of the unsupported device How to upgrade
	 * it for non supported device of the spen.
	 *
	 * @param activity
	 *            Activity of the application
	 * @param e
	 *            SsdkUnsupportedException
	 * @return false only when an update is merely recommended, otherwise true.
	 */
	public static boolean processUnsupportedException(Activity activity, SsdkUnsupportedException e) {
		// The return value tells the caller whether the activity is closing or will close. It is
		// false only for a recommended update, where the app may continue.
		boolean retValue = false;

		e.printStackTrace();

		int errType = e.getType();
		if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
				|| errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
			Toast.makeText(activity, "This device does not support Spen.", Toast.LENGTH_SHORT).show();
			activity.finish();
			retValue = true;
		} else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
			/**
			 * The required Spen plugin library is not installed on the device.
			 */
			String msg = "You need to install additional Spen software to use this application."
					+ "You will be taken to the installation screen."
					+ "Restart this application after the software has been installed.";

			showAlertDialog(activity, msg, true);
			retValue = true;
		} else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
			/**
			 * The required Spen SDK library is required to update.
			 */

			String msg = "You need to update your Spen software to use this application. "
					+ "You will be taken to the installation screen. "
					+ "Restart this application after the software has been updated.";

			showAlertDialog(activity, msg, true);
			retValue = true;
		} else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
			/**
			 * The recommended update of SPen SDK library
			 */
			String msg = "We recommend that you update your Spen software before using this application. "
					+ "You will be taken to the installation screen. "
					+ "Restart this application after the software has been updated.";

			// isFinish is false, so declining or cancelling the recommended update keeps the
			// activity open.
			showAlertDialog(activity, msg, false);
		} else {
			retValue = true;
		}

		return retValue;
	}

	/**
	 * show Alert Dialog of the upgrade notifier.
	 *
	 * @param activity
	 *            Activity of the application
	 * @param msg
	 *            The message to alert.
	 * @param isFinish
	 *            The condition whether the activity will be closed or not.
	 */
	private static void showAlertDialog(final Activity activity, String msg, final boolean isFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("SpenSDK Upgrade Notification").setMessage(msg)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri marketUri = Uri.parse("samsungapps://ProductDetail/com.samsung.android.sdk.spenv10");
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
						// The store page opens in a fresh task. Accepting always finishes this
						// activity, whatever isFinish is.
						marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						activity.startActivity(marketIntent);

						dialog.dismiss();
						activity.finish();
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isFinish)
							activity.finish();

						dialog.dismiss();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (isFinish)
							activity.finish();
					}
				})
				.show();
	}
}
