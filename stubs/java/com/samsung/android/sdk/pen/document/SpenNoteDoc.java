/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): a note of pages, saved and loaded
 * in the stand-in's own plain format (a tag, a version, the note's size and its pages with their
 * backgrounds, layers and objects). save(OutputStream) leaves the stream open, so a caller may
 * write it after other bytes. Files in the engine's real format are not read.
 */
package com.samsung.android.sdk.pen.document;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class SpenNoteDoc {

    private static final int TAG = 0x53444F4F;
    private static final int VERSION = 1;

    private int mWidth;
    private int mHeight;
    private final ArrayList<SpenPageDoc> mPages = new ArrayList<SpenPageDoc>();

    public SpenNoteDoc(Context context, int width, int height) throws IOException {
        mWidth = width;
        mHeight = height;
    }

    /** The saved size is kept; the width and mode are not used by the stand-in. */
    public SpenNoteDoc(Context context, String path, double width, int mode) throws IOException,
            SpenInvalidPasswordException, SpenUnsupportedTypeException, SpenUnsupportedVersionException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
        try {
            if (in.readInt() != TAG) {
                throw new SpenUnsupportedTypeException("Not a note file: " + path);
            }
            if (in.readInt() != VERSION) {
                throw new SpenUnsupportedVersionException("Unknown note version: " + path);
            }
            mWidth = in.readInt();
            mHeight = in.readInt();
            for (int pages = in.readInt(); pages > 0; pages--) {
                mPages.add(SpenPageDoc.read(in));
            }
        } finally {
            in.close();
        }
    }

    public SpenPageDoc appendPage() {
        SpenPageDoc page = new SpenPageDoc(mWidth, mHeight);
        mPages.add(page);
        return page;
    }

    public int getPageCount() {
        return mPages.size();
    }

    public SpenPageDoc getPage(int index) {
        return mPages.get(index);
    }

    public void save(String path) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            save(out);
        } finally {
            out.close();
        }
    }

    public void save(OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        out.writeInt(TAG);
        out.writeInt(VERSION);
        out.writeInt(mWidth);
        out.writeInt(mHeight);
        out.writeInt(mPages.size());
        for (SpenPageDoc page : mPages) {
            page.write(out);
        }
        out.flush();
    }

    public void close() throws IOException {
        for (SpenPageDoc page : mPages) {
            page.close();
        }
        mPages.clear();
    }

    /** Like close(): the stand-in writes nothing until save, so there is nothing to drop. */
    public void discard() throws IOException {
        close();
    }
}
