/*
 * Turns a click into a call to KeypadHost.fireListeners on its owner, passing one fixed long event
 * code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ControllerActionClickListener implements View.OnClickListener {
	public final KeypadHost owner;

	@Override
	public void onClick(View v) {
		KeypadHost.fireListeners(owner, 7265331176354107495L);
	}

	public ControllerActionClickListener(KeypadHost owner) {
		this.owner = owner;
	}
}
