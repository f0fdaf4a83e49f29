/*
 * A gesture listener that handles nothing: each callback either returns false or has an empty
 * body. A GestureDetector using it therefore never reports a gesture as consumed, and the
 * ControlPanel owner is only stored.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureNoOpListener implements GestureDetector.OnGestureListener {
	public final ControlPanel owner;

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public GestureNoOpListener(final ControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
