/*
 * Turns a click into KeypadHost.fireListeners on its owner, using the same code as
 * ControllerBackClickListener.
 */
package com.melvivio.nfilter;

import android.view.View;

public class OwnerClickListener implements View.OnClickListener {
	public final KeypadHost owner;

	@Override
	public void onClick(View v) {
		KeypadHost.fireListeners(owner, -5743565934200411539L);
	}

	public OwnerClickListener(KeypadHost owner) {
		this.owner = owner;
	}
}
