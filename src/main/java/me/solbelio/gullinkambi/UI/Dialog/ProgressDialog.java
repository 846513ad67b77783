/*
 * Wraps a Material Dialogs builder to show a non-cancelable progress dialog, with a light theme
 * and indeterminate progress by default. The setters only change the builder, so they take effect
 * on the next show. Each show builds and displays a new dialog, and only that latest dialog
 * receives setProgress and dismiss.
 */
package me.solbelio.gullinkambi.UI.Dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class ProgressDialog
{
	/**
	 * Holds the settings across calls, so a title set by one show stays on the builder and
	 * reappears after a later content-only show.
	 */
	private MaterialDialog.Builder mBuilder;

	/**
	 * Stays null until the first show, which is why setProgress and dismiss check it.
	 */
	private MaterialDialog mDialog;

	public ProgressDialog(Context context)
	{
		mBuilder = new MaterialDialog.Builder(context);

		mBuilder.progress(true, 0);

		mBuilder.theme(Theme.LIGHT);

		mBuilder.cancelable(false);

		mBuilder.canceledOnTouchOutside(false);
	}

	public void setTheme(Theme theme)
	{
		mBuilder.theme(theme);
	}

	public void show(String title, String content)
	{
		mDialog = mBuilder.title(title)
				.content(content).build();

		mDialog.show();
	}

	public void show(String content)
	{
		mDialog = mBuilder.content(content).build();

		mDialog.show();
	}

	public void setCancelable(boolean cancelable)
	{
		mBuilder.cancelable(cancelable);
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
	{
		mBuilder.canceledOnTouchOutside(canceledOnTouchOutside);
	}

	/**
	 * Passing false with a maximum, such as 100, switches to a determinate bar for dialogs built
	 * afterwards.
	 */
	public void setIsInfinite(boolean infinite, int maxProgress)
	{
		mBuilder.progress(infinite, maxProgress);
	}

	public void setProgress(int progress)
	{
		if (mDialog != null)
		{
			mDialog.setProgress(progress);
		}
	}

	public void dismiss()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
		}
	}
}
