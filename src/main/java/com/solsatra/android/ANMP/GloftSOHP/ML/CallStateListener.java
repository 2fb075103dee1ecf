/*
 * Copies each phone call state change into the shared GLiveMain.callState field, then passes the
 * change on to the base listener.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.telephony.PhoneStateListener;

final class CallStateListener extends PhoneStateListener
{
	private GLiveMain activity;
	CallStateListener(GLiveMain a)
	{
		activity = a;
	}
	
	@Override
	public final void onCallStateChanged(int state, String incomingNumber) 
	{
		GLiveMain.callState = state;
		super.onCallStateChanged(state, incomingNumber);
	}
}
