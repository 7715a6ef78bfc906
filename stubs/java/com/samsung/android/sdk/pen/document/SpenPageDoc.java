/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): one page of a note. It holds the
 * background (colour, an image kept with the page, or a volatile bitmap that is drawn but not
 * saved), ordered layers of objects with a current layer, and a history flag that any edit sets
 * and clearHistory() resets. The stand-in's SpenSurfaceView records strokes and erases through
 * the members marked as its own, and draws the page with draw(Canvas).
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpenPageDoc {

    private final int mWidth;
    private final int mHeight;
    private int mBackgroundColor = 0xFFFFFFFF;
    private int mBackgroundImageMode;
    private byte[] mBackgroundImage;
    private Bitmap mBackgroundBitmap;
    private Bitmap mVolatileBackground;
    private final LinkedHashMap<Integer, ArrayList<SpenObjectBase>> mLayers =
            new LinkedHashMap<Integer, ArrayList<SpenObjectBase>>();
    private int mCurrentLayer;
    private boolean mUndoable;
    private boolean mValid = true;
    private SpenObjectBase mSelected;
    private SpenObjectStroke mStroke;

    SpenPageDoc(int width, int height) {
        mWidth = width;
        mHeight = height;
        mLayers.put(0, new ArrayList<SpenObjectBase>());
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public boolean isValid() {
        return mValid;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        markChanged();
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /** The image file is read now and kept with the page, so the file may go away later. */
    public void setBackgroundImage(String path) {
        try {
            mBackgroundImage = Files.readAllBytes(new File(path).toPath());
            mBackgroundBitmap = BitmapFactory.decodeByteArray(mBackgroundImage, 0, mBackgroundImage.length);
        } catch (IOException e) {
            mBackgroundImage = null;
            mBackgroundBitmap = null;
        }
        markChanged();
    }

    public void setBackgroundImageMode(int mode) {
        mBackgroundImageMode = mode;
    }

    public int getBackgroundImageMode() {
        return mBackgroundImageMode;
    }

    public void setVolatileBackgroundImage(Bitmap bitmap) {
        mVolatileBackground = bitmap;
    }

    public void clearHistory() {
        mUndoable = false;
    }

    public boolean isUndoable() {
        return mUndoable;
    }

    void markChanged() {
        mUndoable = true;
    }

    public int getLayerCount() {
        return mLayers.size();
    }

    public void appendLayer(int id) {
        if (!mLayers.containsKey(id)) {
            mLayers.put(id, new ArrayList<SpenObjectBase>());
        }
    }

    public void setCurrentLayer(int id) {
        mCurrentLayer = id;
    }

    public void removeLayer(int id) {
        if (mLayers.remove(id) != null) {
            markChanged();
        }
    }

    private ArrayList<SpenObjectBase> currentLayer() {
        appendLayer(mCurrentLayer);
        return mLayers.get(mCurrentLayer);
    }

    public ArrayList<SpenObjectBase> getObjectList() {
        return new ArrayList<SpenObjectBase>(currentLayer());
    }

    public void appendObject(SpenObjectBase object) {
        object.mPageDoc = this;
        currentLayer().add(object);
        markChanged();
    }

    public void removeAllObject() {
        for (SpenObjectBase object : currentLayer()) {
            object.mPageDoc = null;
        }
        currentLayer().clear();
        markChanged();
    }

    /** The objects of the given type at a page position, the topmost first, on any layer. */
    public ArrayList<SpenObjectBase> findObjectAtPosition(int typeFilter, float x, float y) {
        ArrayList<SpenObjectBase> found = new ArrayList<SpenObjectBase>();
        for (ArrayList<SpenObjectBase> layer : mLayers.values()) {
            for (SpenObjectBase object : layer) {
                if (object.getType() == typeFilter && object.contains(x, y)) {
                    found.add(0, object);
                }
            }
        }
        return found;
    }

    /** The topmost object of the given type whose rect comes within radius of (x, y), or null. */
    public SpenObjectBase findTopObjectAtPosition(int typeFilter, float x, float y, float radius) {
        SpenObjectBase top = null;
        for (ArrayList<SpenObjectBase> layer : mLayers.values()) {
            for (SpenObjectBase object : layer) {
                RectF rect = object.getRect();
                rect.inset(-radius, -radius);
                if (object.getType() == typeFilter && rect.contains(x, y)) {
                    top = object;
                }
            }
        }
        return top;
    }

    /** The stand-in's SpenSurfaceView opens a control for it on its next update(). */
    public void selectObject(SpenObjectBase object) {
        mSelected = object;
    }

    /** The stand-in's own: the object selected since the last call, or null. */
    public SpenObjectBase pollSelectedObject() {
        SpenObjectBase selected = mSelected;
        mSelected = null;
        return selected;
    }

    /** The stand-in's own: starts a stroke on the current layer. */
    public void startStroke(float x, float y, int color, float size, String penName) {
        mStroke = new SpenObjectStroke(color, size, penName);
        appendObject(mStroke);
        mStroke.addPoint(x, y);
    }

    /** The stand-in's own: adds a point to the stroke last started. */
    public void extendStroke(float x, float y) {
        if (mStroke != null) {
            mStroke.addPoint(x, y);
        }
    }

    /** The stand-in's own: removes the strokes of the current layer within size / 2 of (x, y). */
    public void erase(float x, float y, float size) {
        mStroke = null;
        ArrayList<SpenObjectBase> layer = currentLayer();
        for (int i = layer.size() - 1; i >= 0; i--) {
            SpenObjectBase object = layer.get(i);
            if (object instanceof SpenObjectStroke && ((SpenObjectStroke) object).isNear(x, y, size / 2)) {
                layer.remove(i).mPageDoc = null;
                markChanged();
            }
        }
    }

    /** The stand-in's own: draws the page (background, then the layers in order) at page scale. */
    public void draw(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        Bitmap background = mVolatileBackground != null ? mVolatileBackground : mBackgroundBitmap;
        if (background != null && !background.isRecycled()) {
            float scale = Math.min((float) mWidth / background.getWidth(), (float) mHeight / background.getHeight());
            float width = background.getWidth() * scale, height = background.getHeight() * scale;
            float left = (mWidth - width) / 2, top = (mHeight - height) / 2;
            canvas.drawBitmap(background, null, new RectF(left, top, left + width, top + height),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        for (ArrayList<SpenObjectBase> layer : mLayers.values()) {
            for (SpenObjectBase object : layer) {
                object.draw(canvas);
            }
        }
    }

    void close() {
        mValid = false;
        mLayers.clear();
        mBackgroundBitmap = null;
        mVolatileBackground = null;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeInt(mWidth);
        out.writeInt(mHeight);
        out.writeInt(mBackgroundColor);
        out.writeInt(mBackgroundImageMode);
        out.writeInt(mBackgroundImage == null ? -1 : mBackgroundImage.length);
        if (mBackgroundImage != null) {
            out.write(mBackgroundImage);
        }
        out.writeInt(mLayers.size());
        for (Map.Entry<Integer, ArrayList<SpenObjectBase>> layer : mLayers.entrySet()) {
            out.writeInt(layer.getKey());
            out.writeInt(layer.getValue().size());
            for (SpenObjectBase object : layer.getValue()) {
                out.writeInt(object.getType());
                object.write(out);
            }
        }
    }

    static SpenPageDoc read(DataInputStream in) throws IOException {
        SpenPageDoc page = new SpenPageDoc(in.readInt(), in.readInt());
        page.mBackgroundColor = in.readInt();
        page.mBackgroundImageMode = in.readInt();
        int imageLength = in.readInt();
        if (imageLength >= 0) {
            page.mBackgroundImage = new byte[imageLength];
            in.readFully(page.mBackgroundImage);
            page.mBackgroundBitmap = BitmapFactory.decodeByteArray(page.mBackgroundImage, 0, imageLength);
        }
        page.mLayers.clear();
        for (int layers = in.readInt(); layers > 0; layers--) {
            ArrayList<SpenObjectBase> layer = new ArrayList<SpenObjectBase>();
            page.mLayers.put(in.readInt(), layer);
            for (int objects = in.readInt(); objects > 0; objects--) {
                int type = in.readInt();
                SpenObjectBase object = type == 1 ? SpenObjectStroke.read(in)
                        : type == 2 ? SpenObjectTextBox.read(in) : null;
                if (object == null) {
                    throw new IOException("unknown object type " + type);
                }
                object.mPageDoc = page;
                layer.add(object);
            }
        }
        return page;
    }
}
