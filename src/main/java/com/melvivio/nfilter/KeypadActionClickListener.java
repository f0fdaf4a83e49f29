package com.melvivio.nfilter;

import android.view.View;

public class KeypadActionClickListener implements View.OnClickListener {
	public final SecureKeypad2 owner;

	@Override
	public void onClick(View view) {
		SecureKeypad2.notifyListeners(owner, 7265331176354107495L);
	}

	public KeypadActionClickListener(SecureKeypad2 owner) {
		this.owner = owner;
	}
}
