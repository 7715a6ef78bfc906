/*
 * Holds one SpenObjectImage on a SpenControlBase for a page: setObject ignores null and keeps the
 * current object, and getObject casts the base object back to SpenObjectImage.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;

import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenControlImage extends SpenControlBase {
    public SpenControlImage(Context context, SpenPageDoc pageDoc) {
        super(context, pageDoc);
    }
    
    public void setObject(SpenObjectImage object) {
        if (object != null) {
            setObjectBase(object);
        }
    }
    
    public SpenObjectImage getObject() {
        return (SpenObjectImage) getObjectBase();
    }
}
