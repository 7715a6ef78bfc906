/*
 * Binds a stroke to the shared selection control: null strokes are ignored, the stroke highlight
 * is drawn before or after the base control depending on the dim setting, and each resize is
 * passed on to the stroke.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenControlStroke extends SpenControlBase {
	public SpenControlStroke(Context context, SpenPageDoc pageDoc) {
		super(context, pageDoc);
	}

	public void setObject(SpenObjectStroke newStroke) {
		if (newStroke != null) {
			setObjectBase(newStroke);
		}
	}

	public SpenObjectStroke getObject() {
		return (SpenObjectStroke) getObjectBase();
	}

	public void onDraw(Canvas canvasStroke) {
		if (isDimEnabled() == true) {
			super.onDraw(canvasStroke);
			drawHighlightStroke(canvasStroke, (SpenObjectStroke) getObjectBase());
		} else {
			drawHighlightStroke(canvasStroke, (SpenObjectStroke) getObjectBase());
			super.onDraw(canvasStroke);
		}
	}

	@Override
	protected void UpdateObjectRect(RectF newRect, boolean lockAspectRatio) {
		SpenObjectStroke stroke = getObject();
		RectF oldRect = stroke.getRect();
		// True is passed only when aspect lock is requested, the touch state is -1 and the new
		// rectangle encloses the old one; every other case passes false.
		if (lockAspectRatio && (getTouchState() == -1) && newRect.contains(oldRect)) {
			stroke.setRect(newRect, true);
		} else {
			stroke.setRect(newRect, false);
		}

	}

}
