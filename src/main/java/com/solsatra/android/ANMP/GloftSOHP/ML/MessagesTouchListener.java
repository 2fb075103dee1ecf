/*
 * Handles the messages tab: pressing highlights it, and lifting inside it switches the shared web
 * view to the messages page. Lifting outside only removes the highlight, and since move events are
 * not handled the highlight stays until the finger lifts. Lifting inside unselects the other three
 * tab buttons, zeroes the shared selectedTab and historyDepth, drops the web view's back list,
 * loads the page and removes the overlay view and hint if they are shown.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.view.MotionEvent;
import android.view.View;

final class MessagesTouchListener implements View.OnTouchListener 
{
	private GLiveMain activity;
	
	MessagesTouchListener( GLiveMain inst )
	{
		activity = inst;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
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
				GLiveMain.homeButton.setBackgroundResource(R.drawable.unselected);
				GLiveMain.friendsButton.setBackgroundResource(R.drawable.unselected);
				GLiveMain.gamesButton.setBackgroundResource(R.drawable.unselected);
				GLiveMain.selectedTab = 0;
				GLiveMain.historyDepth = 0;
				GLiveMain.webView.clearHistory();
				GLiveMain.webView.loadUrl("http://live.example/glive/messages/index");
				
				// Unshow the overlay.
				if(GLiveMain.overlayShown == 1)
				{
					GLiveMain.menuLayout.removeView(GLiveMain.overlayView);
					GLiveMain.menuLayout.removeView(GLiveMain.overlayHint);
					GLiveMain.overlayShown = 0;
				}
				
				wasEventHandled = true;
				break;
			}
		}
		
		return wasEventHandled;
	}
}
