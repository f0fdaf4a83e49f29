package com.melvivio.nfilter;

import android.view.View;

public class ControllerBackClickListener implements View.OnClickListener {
	public final KeypadControllerA owner;

	@Override
	public void onClick(android.view.View container) {
		KeypadControllerA.handleClick(owner, -5743565934200411539L);
	}

	public ControllerBackClickListener(KeypadControllerA owner) {
		this.owner = owner;
	}
}
