/*
 * Click listener whose onClick does nothing; it only keeps the SecureKeyboardView passed to it.
 */
package com.melvivio.nfilter;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener
{
	public final SecureKeyboardView owner;
	
	@Override
	public void onClick(View view) {
	}

	public NoOpClickListener(SecureKeyboardView owner)
	{
		this.owner = owner;
	}
}
