package com.melvivio.nfilter;

import android.view.View;

public class ControllerActionClickListener implements View.OnClickListener {
	public final KeypadControllerA owner;

	@Override
	public void onClick(View v) {
		KeypadControllerA.handleClick(owner, 7265331176354107495L);
	}

	public ControllerActionClickListener(KeypadControllerA owner) {
		this.owner = owner;
	}
}
