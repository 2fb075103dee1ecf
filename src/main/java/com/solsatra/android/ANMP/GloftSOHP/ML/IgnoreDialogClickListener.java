/*
 * Holds a DialogHost reference and serves as a dialog button listener whose click handler takes no
 * action of its own.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.content.DialogInterface;

final class IgnoreDialogClickListener implements DialogInterface.OnClickListener
{
	@SuppressWarnings("unused")
	private DialogHost owner;

	IgnoreDialogClickListener(DialogHost dialogHost)
	{
		owner = dialogHost;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) 
	{
	}
}
