package com.melvivio.nfilter;

import android.view.View;

public class OwnerLongClickListener implements View.OnLongClickListener {
	public final SecureKeypad2 owner;

	public OwnerLongClickListener(final SecureKeypad2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		((SecureKeypad3) owner).renderer.removeMessages(0);
		((SecureKeypad3) owner).renderer.sendEmptyMessage(0);
		return true;
	}
}
