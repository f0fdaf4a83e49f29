/*
 * Makes a touched key light up a different key. On press it picks a random index from 0 to 9 that
 * differs from the touched view's Integer tag, and shows that button as pressed. On release it
 * reads the stored index back, clears that button, and passes the real touched view to
 * RandomKeypad.handleDigitClickFor.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class KeyTouchListener2 implements View.OnTouchListener {
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The view's tag must be an Integer, and the owner's buttons array must hold at least
			// ten entries, since any index from 0 to 9 can be drawn.
			RandomKeypad.setSelectedIndex(this.owner,
					this.owner.randomExcept(10, ((Integer) view.getTag())
							.intValue()));

			((KeypadActivity) this.owner).buttons[RandomKeypad.getSelectedIndex(this.owner)]
					.setPressed(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			((KeypadActivity) this.owner).buttons[RandomKeypad.getSelectedIndex(this.owner)]
					.setPressed(false);

			RandomKeypad.handleDigitClickFor(this.owner, view, this.indices);
		}

		// Returning false leaves the event unconsumed, so the view's own press and click handling
		// still run.
		return false;
	}

	public final RandomKeypad owner;
	public final int[] indices;

	public KeyTouchListener2(RandomKeypad owner, int[] indices) {
		this.owner = owner;
		this.indices = indices;
	}
}
