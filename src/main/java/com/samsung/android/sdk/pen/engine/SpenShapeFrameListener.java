package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectShape;

/** 
 * Interface definition for a callback to be invoked when camera preview frames are triggered.
 */
public interface SpenShapeFrameListener {
    
    /**
     * Start to create a shape frame.
     */
    int CANCEL_STATE_TAKE = 0x00000001;

    /**
     * Related to the CANCEL_STATE_TAKE and cancel cause code = 4
     * The shape frame is too small.
     */
    int CANCEL_CAUSE_TOO_SMALL = 0x00000004;

    /**
     * Related to the CANCEL_STATE_TAKE and cancel cause code = 16
     * The shape frame is out of the view.
     */
    int CANCEL_CAUSE_OUT_OF_VIEW = 0x00000010;

    /**
     * Related to the CANCEL_STATE_TAKE and cancel cause code = 32
     * The shape frame is hard to get the camera preview.
     */
    int CANCEL_CAUSE_ERROR = 0x00000020;
    /**
     * Called when the capturing a shape frame completes.
     *
     * @param objectShape
     *            The {@link SpenObjectShape} object provided for filling effect
     */
    void onCompleted(SpenObjectShape objectShape);
    /**
     * Called when the capturing a shape frame get canceled.
     *
     * @param causeCode
     *            The cause of cancellation of the capturing shape frame.
     *            <br> Case of {@link SpenShapeFrameListener#CANCEL_STATE_TAKE CANCEL_STATE_TAKE}:
     *            <ul>
     *            <li> {@link SpenShapeFrameListener#CANCEL_CAUSE_TOO_SMALL CANCEL_CAUSE_TOO_SMALL}: The shape frame is too small.
     *            <li> {@link SpenShapeFrameListener#CANCEL_CAUSE_OUT_OF_VIEW CANCEL_CAUSE_OUT_OF_VIEW}: The shape frame is out of the view.
     *            <li> {@link SpenShapeFrameListener#CANCEL_CAUSE_ERROR CANCEL_CAUSE_ERROR}: An error occurs while acquiring a camera preview.
     *            </ul>
     * @param objectShape
     *            The {@link SpenObjectShape} object canceled to apply filling effect
     */
    void onCanceled(int causeCode, SpenObjectShape objectShape);
}
