package com.melvivio.nfilter;

import android.view.View;

public class PadClickListener implements View.OnClickListener
{
	public final KeypadActionHandler target;
	
	@Override
	public void onClick(View v)
	{
		KeypadActionHandler.perform(target, KeypadActionHandler.getSelection(target));
	}
	
	public PadClickListener(KeypadActionHandler target)
	{
		this.target = target;
	}
}
