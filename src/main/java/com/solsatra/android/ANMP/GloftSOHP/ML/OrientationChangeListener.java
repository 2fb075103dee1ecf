package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Hands each known device angle to the engine while Game.SetReorientation has it enabled.
 */
final class OrientationChangeListener extends OrientationEventListener
{
	@SuppressWarnings("unused")
	private Game activity;

	OrientationChangeListener(Game a, Context context, int rate)
	{
		super(context, rate);
		activity = a;
	}

	@Override
	public final void onOrientationChanged(int orientation)
	{
		if (orientation != ORIENTATION_UNKNOWN)
			Game.nativeOrientation(orientation, 0, 0);
	}
}
