package com.solsatra.android.ANMP.GloftSOHP.ML;

/**
 * Closes the spinner, if one shows, and forgets it.
 */
final class SpinnerDismissRunnable implements Runnable
{
	@SuppressWarnings("unused")
	private Game activity;

	SpinnerDismissRunnable(Game a)
	{
		activity = a;
	}

	@Override
	public final void run()
	{
		if (Game.progressDialog != null)
		{
			Game.progressDialog.dismiss();
			Game.progressDialog = null;
		}
	}
}
