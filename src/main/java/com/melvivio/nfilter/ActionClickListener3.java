/*
 * Relays each click on the view it is attached to into QwertyKeypad.notifyListeners for the owning
 * keypad, always with the same fixed code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ActionClickListener3 implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		QwertyKeypad.notifyListeners(this.owner,
				660169175562888022L);
	}

	public final QwertyKeypad owner;

	public ActionClickListener3(QwertyKeypad owner) {
		this.owner = owner;
	}
}
