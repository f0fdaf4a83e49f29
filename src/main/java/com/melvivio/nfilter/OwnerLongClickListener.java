/*
 * On long press, casts the KeypadManager owner to KeypadActivity, clears pending what=0 messages
 * on its renderer and sends one new message. It consumes the event by returning true.
 */
package com.melvivio.nfilter;

import android.view.View;

public class OwnerLongClickListener implements View.OnLongClickListener {
	public final KeypadManager owner;

	public OwnerLongClickListener(final KeypadManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		((KeypadActivity) owner).renderer.removeMessages(0);
		((KeypadActivity) owner).renderer.sendEmptyMessage(0);
		return true;
	}
}
