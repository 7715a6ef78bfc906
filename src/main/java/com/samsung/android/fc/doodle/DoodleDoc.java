/*
 * Wraps a pen SDK note document that holds a single page, with freehand strokes on layer 0 and one
 * read-only text box kept on layer 1. The size-based constructor appends the page, gives it a
 * random one of three background colors and clears its history; the file constructor takes the
 * first stored page, or null if the file has none. getTextBox finds the text box on layer 1 or
 * creates one at a position computed for phone or tablet. Every helper that switches to layer 1
 * switches back to layer 0 before returning, so later drawing lands on the stroke layer.
 */
package com.samsung.android.fc.doodle;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;

import com.samsung.android.fc.doodle.common.SLog;
import com.samsung.android.fc.doodle.common.Utils;
import com.samsung.android.sdk.pen.document.SpenInvalidPasswordException;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenUnsupportedTypeException;
import com.samsung.android.sdk.pen.document.SpenUnsupportedVersionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * NoteDoc extend class
 */
public class DoodleDoc extends SpenNoteDoc {

    private static final String LOG_TAG = DoodleDoc.class.getSimpleName();

    /**
     * Layer 0 holds strokes and layer 1 holds the text box; prepareTextBoxLayer assumes layer 0
     * already exists and adds layer 1 only when the page has fewer than two layers.
     */
    private static final int DRAWING_LAYER_ID = 0;        // Basic layer ID
    private static final int TEXTBOX_LAYER_ID = 1;
    /**
     * Distances in dp, converted with dpToPixel: the tablet text box top, the phone text box top,
     * and the phone left and right margin.
     */
    private static final int DEFAULT_TEXTBOX_TOP = 170;
    private static final int PHONE_DEFAULT_TEXTBOX_TOP = 48;
    private static final int PHONE_DEFAULT_TEXTBOX_MARGIN = 73;

    /**
     * The page every method works on; it is null only when a loaded file had no pages, so the
     * layer and text box methods must not be used in that case.
     */
    private SpenPageDoc mPageDoc;

    /**
     * Constructor. @see {@link SpenNoteDoc#SpenNoteDoc(Context, int, int)}
     */
    public DoodleDoc(Context context, int width, int height) throws IOException {
        super(context, width, height);

        mPageDoc = appendPage();
        mPageDoc.setBackgroundColor(getRandomBackgroundColor());
        // Clearing history after setting the color keeps the initial background from becoming an
        // undoable step.
        mPageDoc.clearHistory();
    }

    /**
     * Constructor. @see {@link SpenNoteDoc#SpenNoteDoc(Context, String, double, int)}
     */
    public DoodleDoc(Context context, String filePath) throws SpenInvalidPasswordException, IOException, SpenUnsupportedTypeException, SpenUnsupportedVersionException {
        super(context, filePath, 0.0, 1);
        // Only the first page is used, even if the file holds more.
        mPageDoc = getPageCount() > 0 ? getPage(0) : null;

        // Only logs when the document has no page; loadDooFile handles that case.
        if (mPageDoc == null) {
            Log.e("", "ERROR : load failed..! " + getPageCount());
        }
    }

    /**
     * Returns the existing text box from layer 1 or, if none is found, creates and appends a new
     * one; the resize and rotation options are applied on every call to both found and new boxes.
     */
    public SpenObjectTextBox getTextBox(Context context) {

        SpenObjectTextBox textBox = findTextBox();
        if (textBox == null) {
            textBox = initTextObject(context);
        }
        textBox.setResizeOption(0);
        textBox.setRotatable(true);

        return textBox;
    }

    /**
     * Makes layer 1 current so that getObjectList and appendObject act on the text box layer;
     * callers must pair it with endTextBoxLayer.
     */
    public void prepareTextBoxLayer() {

        mPageDoc.getLayerCount();
        if (mPageDoc.getLayerCount() < 2) {
            mPageDoc.appendLayer(TEXTBOX_LAYER_ID);
        }
        mPageDoc.setCurrentLayer(TEXTBOX_LAYER_ID);
    }

    public void endTextBoxLayer() {

        mPageDoc.setCurrentLayer(DRAWING_LAYER_ID);
    }

    /**
     * Scans only the objects of layer 1 and returns the first text box found; both return paths
     * restore layer 0.
     */
    private SpenObjectTextBox findTextBox() {

        prepareTextBoxLayer();
        ArrayList<SpenObjectBase> list = mPageDoc.getObjectList();
        for (int i = 0; i < list.size(); i++) {
            SpenObjectBase objectBase = list.get(i);
            // Type 2 is a text box object
            if (objectBase.getType() == 2) {
                endTextBoxLayer();
                return (SpenObjectTextBox) objectBase;
            }
        }
        endTextBoxLayer();

        return null;
    }

    /**
     * Drops the whole text box layer, clears the remaining objects on the current layer, then
     * creates a fresh empty text box, which recreates layer 1 through prepareTextBoxLayer; the
     * order ensures the new box is the only one.
     */
    public void removeAllObject(Context context) {

        if (mPageDoc.getLayerCount() >= 2) {
            mPageDoc.removeLayer(TEXTBOX_LAYER_ID);
        }
        mPageDoc.removeAllObject();

        initTextObject(context);
    }

    /**
     * nextInt(3) yields 0, 1 or 2, one per color, so the yellow initial value is only a fallback
     * that the switch always overwrites.
     */
    private int getRandomBackgroundColor() {

        SLog.d(LOG_TAG);
        int bgColor = Constant.DOODLE_BACKGROUND_YELLOW_COLOR;
        Random rand = new Random();
        rand.setSeed(System.currentTimeMillis());
        int tmp = rand.nextInt(3);
        switch (tmp) {
            case 0 :
                bgColor = Constant.DOODLE_BACKGROUND_YELLOW_COLOR;
                break;
            case 1:
                bgColor = Constant.DOODLE_BACKGROUND_SKYBLUE_COLOR;
                break;
            case 2:
                bgColor = Constant.DOODLE_BACKGROUND_PINK_COLOR;
                break;
        }
        return bgColor;
    }

    /**
     * The context must be an Activity because of the cast below. On a phone the box spans the
     * screen minus the 73 dp margin on each side; for a 1080 px wide screen where dpToPixel(73) is
     * 219, the width is 1080 - 438 = 642 and left is 219. On a tablet the box is centred with the
     * tablet_textbox_width dimension; a 2560 px screen with a 1600 px dimension gives a margin of
     * 480 and a width of 1600.
     */
    public RectF getDefaultTextBoxRect(Context context) {

        SLog.d(LOG_TAG);
        RectF rtText ;
        int marginLeft = 0;
        int textWidth = 0;
        int textHeight = 0;
        int left = 0;
        int top = 0;
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Rect screenBounds = new Rect();
        display.getRectSize(screenBounds);
        if (!Utils.isTablet(context)) {
            marginLeft = PHONE_DEFAULT_TEXTBOX_MARGIN;
            textWidth = screenBounds.width() - (Utils.dpToPixel(context, marginLeft) * 2);
            textHeight = Utils.dpToPixel(context, Constant.FONT_SIZE_MEDIUM);
            left = screenBounds.left + Utils.dpToPixel(context, marginLeft);
            top = Utils.dpToPixel(context, PHONE_DEFAULT_TEXTBOX_TOP);
            rtText = new RectF(left, top, left + textWidth, top + textHeight);
        } else {
            Resources res = context.getResources();
            marginLeft = (screenBounds.width() - res.getDimensionPixelSize(R.dimen.tablet_textbox_width)) / 2;
            textWidth = screenBounds.width() - (marginLeft * 2);
            textHeight = Utils.dpToPixel(context, Constant.FONT_SIZE_MEDIUM);
            left = screenBounds.left + marginLeft;
            top = Utils.dpToPixel(context, DEFAULT_TEXTBOX_TOP);
            rtText = new RectF(left, top, left + textWidth, top + textHeight);
        }
        return rtText;
    }

    /**
     * Builds the box at the default rectangle with a device-dependent font size, marks it
     * read-only, and appends it to layer 1 before returning to layer 0.
     */
    private SpenObjectTextBox initTextObject(Context context) {

        SLog.d(LOG_TAG);
        RectF rtText = getDefaultTextBoxRect(context);

        SpenObjectTextBox textBox = new SpenObjectTextBox();
        textBox.setRect(rtText, true);
        if (!Utils.isTablet(context)) {
            textBox.setFontSize(Utils.dpToPixel(context, Constant.PHONE_FONT_SIZE_MEDIUM));
        } else {
            textBox.setFontSize(Utils.dpToPixel(context, Constant.FONT_SIZE_MEDIUM));
        }
        textBox.setReadOnlyEnabled(true);

        prepareTextBoxLayer();
        mPageDoc.appendObject(textBox);
        endTextBoxLayer();

        return textBox;
    }

    public SpenPageDoc getPageDoc() {

        SLog.d(LOG_TAG);
        return mPageDoc;
    }

    /**
     * Closes the document; any exception is only printed, so callers never see a failure.
     */
    public void destroy() {

        SLog.d(LOG_TAG);
        try {
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
