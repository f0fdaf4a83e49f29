package com.melvivio.nfilter;

import android.view.View;

public class OwnerClickListener implements View.OnClickListener {
	public final KeypadActionHandler owner;

	@Override
	public void onClick(View v) {
		KeypadActionHandler.handleClick(owner, -5743565934200411539L);
	}

	public OwnerClickListener(KeypadActionHandler owner) {
		this.owner = owner;
	}
}
