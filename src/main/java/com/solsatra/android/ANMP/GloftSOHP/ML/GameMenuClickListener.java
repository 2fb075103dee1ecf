/*
 * Reacts to a choice in the game menu dialog, first marking the menu as no longer shown. Item 0
 * removes the web UI from the main layout, sets the reset counters and restarts the shared URL and
 * user-id stacks with the current page as their only entry. It then lays the input view over the
 * whole display and has the dialog host load that entry. Item 1 loads a comparison page for the
 * current user; other items change nothing else.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.AbsoluteLayout;

final class GameMenuClickListener implements DialogInterface.OnClickListener
{
	private MenuHandler target;
	
	GameMenuClickListener(MenuHandler inst)
	{
		target = inst;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item)
	{
		GLiveMain.menuShown = false;
		
		Log.d("GLIVE","\nItem cliced 5:"+ item);
        if(item == 0)
        {
        	GLiveMain.mainLayout.removeView(GLiveMain.menuLayout);
        	GLiveMain.mainLayout.removeView(GLiveMain.headerView);
			GLiveMain.mainLayout.removeView(GLiveMain.footerView);
			GLiveMain.mainLayout.removeView(GLiveMain.webView);
							
			GLiveMain.resetDelay = 40;
			GLiveMain.resetCount = 8;
	        GLiveMain.stackTop = 0;
	        GLiveMain.urlStack[GLiveMain.stackTop] = GLiveMain.currentUrl;
	        GLiveMain.userIdStack[GLiveMain.stackTop] = GLiveMain.userId;
	        GLiveMain.stackTop++;
	        
	        AbsoluteLayout.LayoutParams lparams = new AbsoluteLayout.LayoutParams(
	    			GLiveMain.displayWidth, 
	    			GLiveMain.displayHeight, 
	    			0, 
	    			0 );
	        
	        GLiveMain.inputView.clearFocus();
			GLiveMain.mainLayout.addView(GLiveMain.inputView, lparams);
			GLiveMain.inputView.requestFocus();
	        
	        
	     	// After the push stackTop is 1, so index stackTop-1 = 0 is the current URL stored just
	     	// above.
	     	target.dialogHost.loadPage(GLiveMain.urlStack[GLiveMain.stackTop-1]);
        }
        if(item == 1)
        {
        	GLiveMain.webView.loadUrl("http://live.example/glive/games/compare/uid/"+GLiveMain.userId);
        }

	}
}
