package com.melvivio.nfilter;

import android.view.View;

public class MessageLongClickListener implements View.OnLongClickListener {
	public final ControlPanel owner;

	@Override
	public boolean onLongClick(View v) {
		((SecureKeypad3) owner).renderer.removeMessages(0);
		((SecureKeypad3) owner).renderer.sendEmptyMessage(0);
		return true;
	}

	public MessageLongClickListener(final ControlPanel owner) {
		this.owner = owner;
	}
}
