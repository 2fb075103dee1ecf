package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web links load in the promotion page's view; any other link, such as the store's, opens through
 * a VIEW intent. IGPActivity.bWebBackEnabled follows whether the view can go back.
 */
final class IgpWebViewClient extends WebViewClient
{
	private IGPActivity activity;

	IgpWebViewClient(IGPActivity a)
	{
		activity = a;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (url.startsWith("http://") || url.startsWith("https://"))
			view.loadUrl(url);
		else
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}

	@Override
	public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
	{
		IGPActivity.bWebBackEnabled = view.canGoBack();
	}
}
