/*
 * Hides the soft keyboard from the given WebView's window when run, using the input method manager
 * taken from the NFilter's context.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.melvivio.nfilter.command.view.NFilterTO;

/**
 * 소프트키보드를 감추는 작업.
 * 
 */
public class HideKeyboardTask2 implements Runnable 
{
	/**
	 * Supplies the window token passed to the input method manager, so the keyboard is hidden only
	 * from this WebView's window.
	 */
	public final WebView webView;
	
	public final NFilter filter;

	/**
	 * 소프트키보드를 감추는 작업.
	 */
	@Override
	public void run() 
	{
		// The system service name comes from NFilterTO.decode, and the result is cast to
		// InputMethodManager.
		InputMethodManager imm = (InputMethodManager) NFilter.getContext(filter).getSystemService(NFilterTO.decode(""));
		imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public HideKeyboardTask2(NFilter filter, WebView webView)
	{
		this.filter = filter;
		this.webView = webView;
	}
}
