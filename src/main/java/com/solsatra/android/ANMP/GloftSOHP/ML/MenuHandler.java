package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the GLive game menu: item 0 reloads the current page, item 1 compares games.
 */
final class MenuHandler
{
	DialogHost dialogHost;

	MenuHandler(DialogHost host)
	{
		dialogHost = host;
	}

	void showMenu(Context context)
	{
		GLiveMain.menuShown = true;
		new AlertDialog.Builder(context)
			.setItems(new CharSequence[] {
					context.getString(R.string.glive_menu_reload),
					context.getString(R.string.glive_menu_compare) },
				new GameMenuClickListener(this))
			.setOnCancelListener(dialog -> GLiveMain.menuShown = false)
			.show();
	}
}
