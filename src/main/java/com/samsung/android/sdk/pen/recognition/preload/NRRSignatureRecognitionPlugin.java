/*
 * Verifies handwritten signatures against one user model that every instance shares. Registration
 * runs on the caller's thread. Each verification request runs on a single background thread, and
 * its result is posted to the main looper for the listener. onLoad must be called first: it
 * initializes native code, creates the executor and, once per process, builds the model in the
 * app's files directory. After onUnload, register and request throw IllegalStateException.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenSignatureVerificationInterface;
import com.samsung.recognitionengine.Verifier;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NRRSignatureRecognitionPlugin implements SpenSignatureVerificationInterface {

	private static final String LOG_TAG = NRRSignatureRecognitionPlugin.class.getSimpleName();

	/**
	 * Static and volatile so every instance and the worker thread see the same model. Only the
	 * first onLoad builds it, and onUnload leaves it in place.
	 */
	private static volatile NRRUserModel mModel = null;
	private ExecutorService mExecutor = null;
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private ResultListener mListener = null;
	/**
	 * Holds the one-based level, from 1 to 3. The Bundle exchanged in setProperty and getProperty
	 * uses zero-based values from 0 to 2.
	 */
	private int mStrictLevel = VERIFICATION_STRICTNESS_HIGH;

	public static final int VERIFICATION_STRICTNESS_LOW = 1;
	public static final int VERIFICATION_STRICTNESS_MEDIUM = 2;
	public static final int VERIFICATION_STRICTNESS_HIGH = 3;
	public static final String VERIFICATION_LEVEL_KEY = "VerificationLevel";

	/**
	 * Maximum number of stored signatures. When register finds this many, it calls the model's
	 * drop before adding the new one.
	 */
	private static final int m_nMaxNumRegistration = 3;

	private class SignatureRecognitionTask implements Runnable {

		private final List<SpenObjectStroke> mSpenObjectStrokes;
		private final Verifier.StrictnessLevel mVerifierStrictLevel;

		/**
		 * Converts the plugin's one-based level into the Verifier enum. Any value outside 1 to 3
		 * falls back to High.
		 */
		private SignatureRecognitionTask(List<SpenObjectStroke> spenObjectStrokes, int strict_level) {
			mSpenObjectStrokes = spenObjectStrokes;
			switch (strict_level) {
				case VERIFICATION_STRICTNESS_LOW:
					mVerifierStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_Low;
					break;
				case VERIFICATION_STRICTNESS_MEDIUM:
					mVerifierStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_Medium;
					break;
				case VERIFICATION_STRICTNESS_HIGH:
					mVerifierStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_High;
					break;
				default:
					mVerifierStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_High;
					break;
			}
		}

		public void run() {
			final boolean result;
			// Runs on the executor thread, so a slow native verify never blocks the caller of
			// request.
			result = mModel.verify(mVerifierStrictLevel, mSpenObjectStrokes);
			// Posting to the main looper means onResult is always called on the UI thread, along
			// with the same stroke list that was verified.
			mUiHandler.post(new ResultNotifier(mSpenObjectStrokes, result));
		}
	}

	private class ResultNotifier implements Runnable {
		private final boolean mResult;
		private final List<SpenObjectStroke> mSpenObjectStrokes;

		private ResultNotifier(List<SpenObjectStroke> spenObjectStrokes, boolean result) {
			mSpenObjectStrokes = spenObjectStrokes;
			mResult = result;
		}

		public void run() {
			final ResultListener listener_copy = mListener;//( Race Condition )
			// With no listener set, the result is dropped without any notice.
			if (listener_copy != null) {
				listener_copy.onResult(mSpenObjectStrokes, mResult);
			}
		}
	}

	@Override
	public void onLoad(Context context) {
		Log.d(LOG_TAG, "onLoad");
		NRRNativeInit.initialize();
		mExecutor = Executors.newSingleThreadExecutor();

		if (mModel == null) {
			mModel = new NRRUserModel(context.getFilesDir().getAbsolutePath());
		}
	}

	@Override
	public void onUnload() {
		Log.d(LOG_TAG, "onUnload");
		// shutdownNow interrupts a running task and discards queued ones, so those requests never
		// reach the listener.
		mExecutor.shutdownNow();
		mExecutor = null;
	}

	@Override
	public void register(List<SpenObjectStroke> spenObjectStrokes) {
		Log.d(LOG_TAG, "register");
		if ((mModel == null) || (mExecutor == null))
			throw new IllegalStateException("Signature Engine is not Opened!");
		if (spenObjectStrokes == null) {
			throw new NullPointerException("stroke is null");
		} else if (getRegisteredCount() >= m_nMaxNumRegistration) {
			mModel.drop();
		}
		// A false return from the model becomes an exception, so callers never see a silent
		// registration failure.
		if (!mModel.addSignature(spenObjectStrokes)) {
			throw new RuntimeException("Fail to register the signature!");
		}
	}

	@Override
	public void request(List<SpenObjectStroke> spenObjectStrokes) {
		Log.d(LOG_TAG, "request");
		if ((mModel == null) || (mExecutor == null))
			throw new IllegalStateException("Signature Engine is not Opened!");

		if (spenObjectStrokes == null) {
			throw new NullPointerException("stroke is null");
		}
		if (spenObjectStrokes.isEmpty()) {
			throw new IllegalArgumentException("stroke is empty");
		}
		// The strictness level is captured when the task is built, so a later setProperty does not
		// change requests already queued.
		mExecutor.execute(new SignatureRecognitionTask(spenObjectStrokes, mStrictLevel));
	}

	@Override
	public int getMinimumRequiredCount() {
		return NRRUserModel.getMinimumRequiredCount();
	}

	@Override
	public int getRegisteredCount() {
		return mModel.getSignaturesNumber();
	}

	@Override
	public void unregisterAll() {
		Log.d(LOG_TAG, "unregisterAll()");
		mModel.drop();
	}

	@Override
	public void setResultListener(ResultListener listener) throws Exception {
		// The field is read on the main thread when each result arrives, so replacing the listener
		// also redirects results still pending.
		mListener = listener;
	}

	@Override
	public long getNativeHandle() {
		return 0;
	}

	@Override
	public void setProperty(Bundle mPropertyMap) {
		if (mPropertyMap != null) {
			if (mPropertyMap.containsKey(VERIFICATION_LEVEL_KEY)) {
				int strict_level = mPropertyMap.getInt(VERIFICATION_LEVEL_KEY);
				// The Bundle value is zero-based. For example, 1 stores Medium (2), and any value
				// outside 0 to 2 selects High.
				switch (strict_level) {
					case VERIFICATION_STRICTNESS_LOW-1:
						mStrictLevel = VERIFICATION_STRICTNESS_LOW;
						break;
					case VERIFICATION_STRICTNESS_MEDIUM-1:
						mStrictLevel = VERIFICATION_STRICTNESS_MEDIUM;
						break;
					case VERIFICATION_STRICTNESS_HIGH-1:
						mStrictLevel = VERIFICATION_STRICTNESS_HIGH;
						break;
					default:
						mStrictLevel = VERIFICATION_STRICTNESS_HIGH;
						break;
				}
				Log.d(LOG_TAG,"setProperty: Strictness level set to "+mStrictLevel);
			}
		}
	}

	@Override
	public void getProperty(Bundle mPropertyMap) {
		if (mPropertyMap != null) {
			// The inverse of setProperty writes the level minus one. For example, High (3) is
			// written as 2.
			switch (mStrictLevel) {
				case VERIFICATION_STRICTNESS_LOW:
					mPropertyMap.putInt(VERIFICATION_LEVEL_KEY, VERIFICATION_STRICTNESS_LOW-1);
					break;
				case VERIFICATION_STRICTNESS_MEDIUM:
					mPropertyMap.putInt(VERIFICATION_LEVEL_KEY, VERIFICATION_STRICTNESS_MEDIUM-1);
					break;
				case VERIFICATION_STRICTNESS_HIGH:
					mPropertyMap.putInt(VERIFICATION_LEVEL_KEY, VERIFICATION_STRICTNESS_HIGH-1);
					break;
				default:
					mPropertyMap.putInt(VERIFICATION_LEVEL_KEY, VERIFICATION_STRICTNESS_HIGH-1);
					break;
			}
		}
	}

	@Override
	public boolean unlock(String key) {
		return true;
	}

	@Override
	public String getPrivateKeyHint() {
		return null;
	}
}
