/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): a stroke recorded from touch, its
 * points in page coordinates, drawn as a round-capped path in the pen's colour and size. Only the
 * surface makes strokes; a new rect moves and scales the points into it.
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class SpenObjectStroke extends SpenObjectBase {

    private final int mColor;
    private final float mSize;
    private final String mPenName;
    private float[] mPoints = new float[32];
    private int mCount;

    SpenObjectStroke(int color, float size, String penName) {
        mColor = color;
        mSize = size;
        mPenName = penName == null ? "" : penName;
    }

    void addPoint(float x, float y) {
        if (mCount + 2 > mPoints.length) {
            mPoints = Arrays.copyOf(mPoints, mPoints.length * 2);
        }
        mPoints[mCount++] = x;
        mPoints[mCount++] = y;
        changed();
    }

    @Override
    public int getType() {
        return 1;
    }

    /** The bounds of the points, the ink's width not counted. */
    @Override
    public RectF getRect() {
        RectF rect = new RectF();
        for (int i = 0; i < mCount; i += 2) {
            if (i == 0) {
                rect.set(mPoints[0], mPoints[1], mPoints[0], mPoints[1]);
            } else {
                rect.union(mPoints[i], mPoints[i + 1]);
            }
        }
        return rect;
    }

    /**
     * The second argument keeps the aspect ratio here, scaling both axes by the smaller factor. In
     * the SDK, setRect takes it as regardHistory, which decides whether the change enters undo
     * history; this stub marks the page changed either way.
     */
    @Override
    public void setRect(RectF rect, boolean keepRatio) {
        RectF old = getRect();
        float sx = old.width() == 0 ? 1 : rect.width() / old.width();
        float sy = old.height() == 0 ? 1 : rect.height() / old.height();
        if (keepRatio) {
            sx = sy = Math.min(sx, sy);
        }
        for (int i = 0; i < mCount; i += 2) {
            mPoints[i] = rect.left + (mPoints[i] - old.left) * sx;
            mPoints[i + 1] = rect.top + (mPoints[i + 1] - old.top) * sy;
        }
        changed();
    }

    @Override
    boolean contains(float x, float y) {
        return isNear(x, y, 0);
    }

    /** True when the ink comes within radius of (x, y). */
    boolean isNear(float x, float y, float radius) {
        float reach = radius + mSize / 2;
        for (int i = 0; i < mCount; i += 2) {
            float ax = mPoints[i], ay = mPoints[i + 1];
            float bx = i + 3 < mCount ? mPoints[i + 2] : ax, by = i + 3 < mCount ? mPoints[i + 3] : ay;
            float dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
            float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / len));
            float px = ax + t * dx - x, py = ay + t * dy - y;
            if (px * px + py * py <= reach * reach) {
                return true;
            }
        }
        return false;
    }

    @Override
    void draw(Canvas canvas) {
        draw(canvas, mColor, mSize);
    }

    /** The stand-in's own: draws the stroke in page coordinates in another colour and width. */
    public void draw(Canvas canvas, int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (mCount == 2) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mPoints[0], mPoints[1], width / 2, paint);
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        for (int i = 0; i < mCount; i += 2) {
            if (i == 0) {
                path.moveTo(mPoints[0], mPoints[1]);
            } else {
                path.lineTo(mPoints[i], mPoints[i + 1]);
            }
        }
        canvas.drawPath(path, paint);
    }

    /** The stand-in's own: the stroke's width. */
    public float getPenSize() {
        return mSize;
    }

    @Override
    void write(DataOutputStream out) throws IOException {
        out.writeInt(mColor);
        out.writeFloat(mSize);
        out.writeUTF(mPenName);
        out.writeInt(mCount);
        for (int i = 0; i < mCount; i++) {
            out.writeFloat(mPoints[i]);
        }
    }

    static SpenObjectStroke read(DataInputStream in) throws IOException {
        SpenObjectStroke stroke = new SpenObjectStroke(in.readInt(), in.readFloat(), in.readUTF());
        int count = in.readInt();
        if (count < 0 || count % 2 != 0) {
            throw new IOException("corrupt stroke");
        }
        stroke.mPoints = new float[Math.max(2, count)];
        for (int i = 0; i < count; i++) {
            stroke.mPoints[i] = in.readFloat();
        }
        stroke.mCount = count;
        return stroke;
    }
}
