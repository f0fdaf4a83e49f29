/*
 * On each click, asks KeypadHost to build a key layout for the target and dispatches that layout
 * back to the same target.
 */
package com.melvivio.nfilter;

import android.view.View;

public class PadClickListener implements View.OnClickListener
{
	public final KeypadHost target;
	
	@Override
	public void onClick(View v)
	{
		KeypadHost.dispatchKeyLayout(target, KeypadHost.buildKeyLayoutFor(target));
	}
	
	public PadClickListener(KeypadHost target)
	{
		this.target = target;
	}
}
