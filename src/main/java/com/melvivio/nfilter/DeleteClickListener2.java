/*
 * Click listener whose click handler only calls onPause on the ControlPanel it was built with.
 */
package com.melvivio.nfilter;

import android.view.View;

public class DeleteClickListener2 implements View.OnClickListener {
	public final ControlPanel panel;

	public DeleteClickListener2(ControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.onPause();
	}
}
