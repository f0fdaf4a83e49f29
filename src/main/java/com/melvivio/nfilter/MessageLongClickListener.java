/*
 * On long press, casts the owner to KeypadActivity and replaces any pending what=0 message on its
 * renderer handler with one fresh message. It returns true to consume the event.
 */
package com.melvivio.nfilter;

import android.view.View;

public class MessageLongClickListener implements View.OnLongClickListener {
	public final ControlPanel owner;

	@Override
	public boolean onLongClick(View v) {
		((KeypadActivity) owner).renderer.removeMessages(0);
		((KeypadActivity) owner).renderer.sendEmptyMessage(0);
		return true;
	}

	public MessageLongClickListener(final ControlPanel owner) {
		this.owner = owner;
	}
}
