/*
 * Drives the back button's pressed look while a finger is on it, and leaves this screen for the
 * game activity when the finger lifts inside the button. Pressing and dragging swap between the
 * two back drawables depending on whether the touch is inside the view. Lifting outside the button
 * does nothing more. Lifting inside clears the shared active flag, starts Game, finishes this
 * activity and strips the web UI views from the shared main layout, optionally putting the
 * full-screen backdrop in their place.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

final class BackButtonTouchListener implements View.OnTouchListener 
{
	private GLiveMain activity;
	
	BackButtonTouchListener( GLiveMain inst )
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
				v.setBackgroundResource(R.drawable.back_on);

				wasEventHandled = true;
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				// Coordinates are relative to the view and the bounds are inclusive: on a
				// 100-pixel-wide button, x = 100 still counts as inside, while x = 100.5 does not.
				if (touchX < 0 || touchX > v.getWidth() || touchY < 0 || touchY > v.getHeight())
				{
					wasEventHandled = true;
					break;
				}
				
				GLiveMain.active = false;
				
				// Launch the game activity, and close ourselves.
				Intent gameIntent = new Intent(activity, Game.class);
				activity.startActivity(gameIntent);
				activity.finish();
				
				v.setBackgroundResource(R.drawable.back);		
				
				
				GLiveMain.mainLayout.removeView(GLiveMain.headerView);
				GLiveMain.mainLayout.removeView(GLiveMain.menuLayout);
				GLiveMain.mainLayout.removeView(GLiveMain.footerView);
				GLiveMain.mainLayout.removeView(GLiveMain.webView);
				if(GLiveMain.showBackdrop)
				{
					AbsoluteLayout.LayoutParams lparams = new AbsoluteLayout.LayoutParams(
						GLiveMain.displayWidth, 
						GLiveMain.displayHeight, 
						0, 
						0 );
					
					GLiveMain.mainLayout.addView(GLiveMain.backdropView, lparams);
				}
				wasEventHandled = true;
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
								
				if (touchX < 0 || touchX > v.getWidth() || touchY < 0 || touchY > v.getHeight())
				{
					v.setBackgroundResource(R.drawable.back);
					
				}
				else
				{
					v.setBackgroundResource(R.drawable.back_on);
				}
				wasEventHandled = true;
				break;
			}
		}
		
		// Actions with no case here, such as cancel, leave this false.
		return wasEventHandled;
	}
}
