/*
 * On click, hides the owner's keypad layout (visibility 8 is View.GONE) and only then fires the
 * owner's listeners with a fixed code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideOnClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		KeypadManager.getKeypadLayout(this.owner).setVisibility(8);
		KeypadManager.fireListeners(
				this.owner,
				203009789166367937L);
	}

	public final KeypadManager owner;

	public HideOnClickListener(KeypadManager owner) {
		this.owner = owner;
	}
}
