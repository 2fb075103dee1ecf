/*
 * Holds a DialogHost reference and serves as a dialog button listener; its click handler takes no
 * action of its own.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener
{
	private DialogHost owner;
	
	DismissDialogClickListener(DialogHost dialogHost)
	{
		owner = dialogHost;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) 
	{
	}
}
