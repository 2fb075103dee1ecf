package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.app.ProgressDialog;

/**
 * Shows the spinner with the text of the latest ShowSpinner call, on the UI thread.
 */
final class SpinnerShowRunnable implements Runnable
{
	private Game activity;

	SpinnerShowRunnable(Game a)
	{
		activity = a;
	}

	@Override
	public final void run()
	{
		if (Game.progressDialog == null)
			Game.progressDialog = new ProgressDialog(activity);
		Game.progressDialog.setMessage(Game.spinnerText);
		Game.progressDialog.show();
	}
}
