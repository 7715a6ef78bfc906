/*
 * Plays a GIF file: start creates a background handler thread, queues a one-time decode, and
 * queues animation messages that re-send themselves with each frame's delay. Decode results and
 * frames are posted to the listener on the main thread. stop clears the queue and quits the thread
 * but keeps the decoder, state and frame index. A later start therefore resumes animation without
 * decoding again.
 */
package com.samsung.android.fc.framework.ui.graphic;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * GifAnimator class. <br/>
 * Decodes a GIF file on a background thread and delivers its frames to the listener on the main thread.<br/>
 *
 *         <pre>
 * GifAnimator animator = new GifAnimator();
 * animator.setOnGifAnimatorListener(listener);
 * animator.setDataSource(filePath);
 * if (animator != null)
 * 	animator.start();
 * ...
 * animator.stop();
 *         </pre>
 */

public class GifAnimator implements Animatable {
	private static final String LOG_TAG = GifAnimator.class.getSimpleName();

	private static final int MSG_DECODE = 0;
	private static final int MSG_ANIMATE = 1;

	/**
	 * Each handled message first sleeps this many milliseconds on the background thread.
	 */
	private static final int THREAD_DELAY = 50;
	private static final int DECODE_DELAY = 100;

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	private static final int GIF_FILE_LIMIT = 5 * 1024 * 1024;// 5MB.

	/**
	 * INIT until a decode finishes with status 0. While in INIT, animation messages do nothing.
	 */
	private enum State {
		INIT, DECODED
	}

	private String dataSource;
	private GifDecoder decoder;

	private HandlerThread handlerThread;
	private Handler handler;

	private State state = State.INIT;

	private int currentFrame = 0;
	private int loopCount = 0;

	public void setDataSource(String source) {
		this.dataSource = source;
		DLog.d(getLogTag(), "setDataSource", "source - " + source);
	}

	/**
	 * GIF files bigger than 5MB can't be decoded.
	 * 
	 * @return true if the source file is not bigger than 5MB
	 */
	public boolean canDecode() {
		// A null source returns false. A missing file reports length 0 through File.length, so it
		// passes the check.
		boolean result = false;
		if (dataSource != null) {
			String file = IOUtil.getAbsoluteFilePathFromUri(dataSource);
			File gifFile = new File(file);
			if (gifFile.length() <= GIF_FILE_LIMIT) {
				result = true;
			}
		}
		return result;
	}

	public interface OnGifAnimatorListener {

		void onGifDecodeCompleted(final String sourcePath, GifDecoder decoder);

		void onGifDecodeError(final String sourcePath, GifDecoder decoder);

		void onGifImageChanged(Bitmap lastBitmap, long frameNumber);

	}

	private OnGifAnimatorListener listener;

	public void setOnGifAnimatorListener(OnGifAnimatorListener l) {
		this.listener = l;
	}

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void start() {
		start(true);
	}

	public void start(boolean startAnimation) {
		if (dataSource == null) {
			DLog.e(getLogTag(), "start", "source is null");
		} else {
			synchronized (this) {
				DLog.d(getLogTag(), "start", "is running - " + isRunning());
				// The thread and handler are created once per start-stop cycle. Repeated start
				// calls reuse them.
				if (handlerThread == null) {
					// The thread name comes from this instance's hash code.
					handlerThread = new HandlerThread(hashCode() + "");
					handlerThread.start();
					handler = new Handler(handlerThread.getLooper()) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (DLog.getDebugMode()) {
								DLog.d(LOG_TAG, "handleMessage", "what - " + msg.what);
							}
							try {
								Thread.sleep(THREAD_DELAY);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							switch (msg.what) {
							case MSG_DECODE: {
								// Decoding happens only while no decoder exists. A decoder that
								// ended with a nonzero status stays set, so later decode messages
								// do nothing and the state stays INIT.
								if (decoder == null) {
									if (dataSource != null) {
										decoder = new GifDecoder();
										try {
											decoder.read(new FileInputStream(IOUtil.getAbsoluteFilePathFromUri(dataSource)));
										} catch (FileNotFoundException e) {
											e.printStackTrace();
											// Clearing the decoder on a missing file or out of
											// memory means no completion or error callback is
											// posted.
											decoder = null;
										} catch (OutOfMemoryError e) {
											e.printStackTrace();
											decoder = null;
										}

									}
									if (decoder != null) {
										DLog.d(LOG_TAG, "handleMessage", "decoder - " + decoder);
										// status 0 means the decode succeeded
										if (decoder.status == 0) {
											state = State.DECODED;

											mainHandler.post(new Runnable() {

												@Override
												public void run() {
													if (listener != null)
														listener.onGifDecodeCompleted(dataSource, decoder);
												}
											});

										} else {

											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													if (listener != null)
														listener.onGifDecodeError(dataSource, decoder);
												}
											});
										}
									}
								}
							}
								break;

							case MSG_ANIMATE: {
								if (decoder != null && state == State.DECODED) {
									// The index moves on before the frame is posted, so from 0
									// with three frames the order shown is 1, 2, 0, 1, and so on.
									currentFrame++;
									if (currentFrame >= decoder.getFrameCount()) {
										currentFrame = 0;
									}
									mainHandler.post(new Runnable() {

										@Override
										public void run() {
											if (listener != null)
												listener.onGifImageChanged(decoder.getFrame(currentFrame), currentFrame);
										}
									});

									// The field is copied to a local first because stop may set it
									// to null from another thread. Removing pending animation
									// messages before re-sending keeps at most one queued.
									Handler currentHandler = handler;
									if (currentHandler != null) {
										currentHandler.removeMessages(MSG_ANIMATE);
										currentHandler.sendEmptyMessageDelayed(MSG_ANIMATE, decoder.getDelay(currentFrame));
									}
								}
							}
								break;
							}
						}
					};
				}

				// Decode and animate are both delayed by DECODE_DELAY. Decode is queued first, so
				// it runs first, and the first animate message sees the decoded state.
				if (handler != null) {
					if (state.equals(State.INIT)) {
						handler.sendEmptyMessageDelayed(MSG_DECODE, DECODE_DELAY);
					}

					if (startAnimation) {
						handler.removeMessages(MSG_ANIMATE);
						handler.sendEmptyMessageDelayed(MSG_ANIMATE, DECODE_DELAY);
					}
				}
			}
		}
	}

	@Override
	public void stop() {
		synchronized (this) {
			DLog.d(getLogTag(), "stop", "is running - " + isRunning());
			if (handler != null) {
				handler.removeMessages(MSG_DECODE);
				handler.removeMessages(MSG_ANIMATE);
			}

			// Quitting the thread and clearing both references lets the next start build a new
			// thread. isRunning reads false from here on.
			if (handlerThread != null) {
				handlerThread.quit();
				handlerThread = null;
				handler = null;
			}
		}
	}

	@Override
	public boolean isRunning() {
		return handlerThread != null;
	}

	private String getLogTag() {
		// Appending the source's hash code keeps log lines from different sources apart.
		return dataSource != null ? LOG_TAG + dataSource.hashCode() : LOG_TAG;
	}
}
