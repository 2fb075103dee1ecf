package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells GLiveMain of each page that loads and of each that fails.
 */
final class GLiveWebViewClient extends WebViewClient
{
	private GLiveMain activity;

	GLiveWebViewClient(GLiveMain a)
	{
		activity = a;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		activity.pageLoaded(url);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		activity.showError();
	}
}
