package com.solsatra.android.ANMP.GloftSOHP.ML;

/**
 * What the GLive menu and dialogs are handed: the screen that loads their pages.
 */
interface DialogHost
{
	void loadPage(String url);
}
