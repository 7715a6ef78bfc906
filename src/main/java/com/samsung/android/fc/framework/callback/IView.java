/*
 * Callback a view implements to receive update and error notifications.
 */
package com.samsung.android.fc.framework.callback;

import android.os.Bundle;

public interface IView
{
	public void onUpdate(int what, Bundle param);

    public void onError(int what, int arg1, Bundle param);
}
