package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.telephony.PhoneStateListener;

final class PhoneStateCallback extends PhoneStateListener
{
	@SuppressWarnings("unused")
	private Game activity;

	PhoneStateCallback(Game a)
	{
		activity = a;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber)
	{
		// Every call state change is kept for the game, as CallStateListener does for GLive.
		Game.state = state;
		super.onCallStateChanged(state, incomingNumber);
	}
}
