/*
 * Handles the home tab: pressing highlights it, and lifting inside it loads the shared homeUrl
 * into the web view. Lifting outside only removes the highlight. Lifting inside unselects the
 * other three tab buttons, zeroes selectedTab and historyDepth, drops the web view's back list,
 * loads the page, removes the overlay view and hint if they are shown, and finally gives the web
 * view input focus.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.view.MotionEvent;
import android.view.View;

final class HomeTouchListener implements View.OnTouchListener 
{
	@SuppressWarnings("unused")
	private GLiveMain activity;
	
	HomeTouchListener( GLiveMain inst )
	{
		activity = inst;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean wasEventHandled = false;

		float touchX = event.getX();
		float touchY = event.getY();
		
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
			{
				v.setBackgroundResource(R.drawable.selected);

				wasEventHandled = true;
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				if (touchX < 0 || touchX > v.getWidth() || touchY < 0 || touchY > v.getHeight())
				{
					v.setBackgroundResource(R.drawable.unselected);
					wasEventHandled = true;
					break;
				}
				GLiveMain.messagesButton.setBackgroundResource(R.drawable.unselected);
				GLiveMain.friendsButton.setBackgroundResource(R.drawable.unselected);
				GLiveMain.gamesButton.setBackgroundResource(R.drawable.unselected);
				
				GLiveMain.selectedTab = 0;
				GLiveMain.historyDepth = 0;
				GLiveMain.webView.clearHistory();
				GLiveMain.webView.loadUrl(GLiveMain.homeUrl);
				
				// Unshow the overlay.
				if(GLiveMain.overlayShown == 1)
				{
					GLiveMain.menuLayout.removeView(GLiveMain.overlayView);
					GLiveMain.menuLayout.removeView(GLiveMain.overlayHint);
					GLiveMain.overlayShown = 0;
				}
				
				GLiveMain.webView.requestFocus();
				
				wasEventHandled = true;
				break;
			}
		}
		
		return wasEventHandled;
	}
}
