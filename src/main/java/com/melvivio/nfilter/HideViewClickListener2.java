/*
 * On click, hides the owner's container with View.GONE (8), then notifies the SecureKeyPad with a
 * fixed long code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideViewClickListener2 implements android.view.View.OnClickListener {
	public final SecureKeyPad owner;

	@Override
	public void onClick(View arg0) {
		SecureKeyPad.getContainer(owner).setVisibility(8);
		SecureKeyPad.notifys(owner, 203009789166367937L);
	}

	public HideViewClickListener2(SecureKeyPad owner) {
		this.owner = owner;
	}
}
