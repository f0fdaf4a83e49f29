/*
 * Turns a click into KeypadManager.fireListeners on its owner, using the same fixed code the
 * KeypadHost action listener uses.
 */
package com.melvivio.nfilter;

import android.view.View;

public class KeypadActionClickListener implements View.OnClickListener {
	public final KeypadManager owner;

	@Override
	public void onClick(View view) {
		KeypadManager.fireListeners(owner, 7265331176354107495L);
	}

	public KeypadActionClickListener(KeypadManager owner) {
		this.owner = owner;
	}
}
