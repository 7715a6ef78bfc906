/*
 * Class whose only declared member overrides finalize with an empty body.
 */
package com.samsung.android.fc.framework.callback;

public class Test
{
	@Override
	public void finalize() throws Throwable
	{
	}
}
