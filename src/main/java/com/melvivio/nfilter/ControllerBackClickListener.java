/*
 * Turns a click into KeypadHost.fireListeners on its owner, passing a fixed long code different
 * from the one ControllerActionClickListener passes.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ControllerBackClickListener implements View.OnClickListener {
	public final KeypadHost owner;

	@Override
	public void onClick(android.view.View container) {
		KeypadHost.fireListeners(owner, -5743565934200411539L);
	}

	public ControllerBackClickListener(KeypadHost owner) {
		this.owner = owner;
	}
}
