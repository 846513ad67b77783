/*
 * Wraps one reusable MaterialDialog.Builder to show question dialogs with one, two or three
 * buttons and pass button taps to an IAskDialogCallback. Each show overload writes its title,
 * content, labels and click handlers onto the shared builder, builds a fresh dialog, applies the
 * stored cancel flags and shows it. The builder keeps whatever earlier calls set until a later
 * call overwrites it.
 */
package me.solbelio.gullinkambi.UI.Dialog;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import me.solbelio.gullinkambi.DataValidation.FormatValidationTools;

public class AskDialog
{
	/**
	 * Lives as long as this object and is reused by every show call, so a theme set in the
	 * constructor or through setTheme applies to all later dialogs.
	 */
	private MaterialDialog.Builder mBuilder;

	private MaterialDialog mDialog;

	/**
	 * Both flags start false, so back presses and outside taps do not close the dialog. They are
	 * read only when a show call builds a dialog, so changing them does not affect a dialog
	 * already on screen.
	 */
	private boolean cancelable = false;

	private boolean cancelableOutSide = false;

	public AskDialog(Context context)
	{
		mBuilder = new MaterialDialog.Builder(context);

		mBuilder.theme(Theme.LIGHT);
	}

	public void setTheme(Theme theme)
	{
		mBuilder.theme(theme);
	}

	public void setCancelable(boolean cancelable)
	{
		this.cancelable = cancelable;
	}

	public void setCanceledOnTouchOutside(boolean cancelableOutSide)
	{
		this.cancelableOutSide = cancelableOutSide;
	}

	public void show(String title, String content, String btnPositive,
			final IAskDialogCallback callback)
	{
		// An empty title is skipped rather than cleared, so the title from a previous show on this
		// builder stays.
		if (!FormatValidationTools.isEmpty(title))
		{
			mBuilder = mBuilder.title(title);
		}

		mDialog = mBuilder.content(content).positiveText(btnPositive)
				.negativeText(null).neutralText(null) // 同一个Builder上次显示过的按钮不再出现
				.onPositive(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(MaterialDialog dialog, DialogAction which)
					{
						if (callback != null)
						{
							callback.onPositiveClick();
						}
					}
				}).build();

		mDialog.setCancelable(cancelable);

		mDialog.setCanceledOnTouchOutside(cancelableOutSide);

		mDialog.show();
	}

	/**
	 * Negative taps call onNegativeClick and positive taps call onPositiveClick. With a null
	 * callback, taps reach no callback.
	 */
	public void show(String title, String content, String btnPositive,
			String btnNegative, final IAskDialogCallback callback)
	{
		if (!FormatValidationTools.isEmpty(title))
		{
			mBuilder = mBuilder.title(title);
		}

		mDialog = mBuilder
				.content(content)
				.positiveText(btnPositive)
				.negativeText(btnNegative)
				.neutralText(null)
				.onNegative(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which)
					{
						if (callback != null)
						{
							callback.onNegativeClick();
						}
					}
				}).onPositive(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(MaterialDialog dialog, DialogAction which)
					{
						if (callback != null)
						{
							callback.onPositiveClick();
						}
					}
				}).build();

		mDialog.setCancelable(cancelable);

		mDialog.setCanceledOnTouchOutside(cancelableOutSide);

		mDialog.show();
	}

	public void show(String title, String content, String btnPositive,
			String btnNegative, String btnNeutral,
			final IAskDialogCallback callback)
	{
		if (!FormatValidationTools.isEmpty(title))
		{
			mBuilder = mBuilder.title(title);
		}

		mDialog = mBuilder
				.content(content)
				.positiveText(btnPositive)
				.negativeText(btnNegative)
				.neutralText(btnNeutral)
				.onNegative(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which)
					{
						if (callback != null)
						{
							callback.onNegativeClick();
						}
					}
				}).onPositive(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(MaterialDialog dialog, DialogAction which)
					{
						if (callback != null)
						{
							callback.onPositiveClick();
						}
					}
				}).onNeutral(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(MaterialDialog dialog, DialogAction which)
					{
						if (callback != null)
						{
							callback.onNeutralClick();
						}
					}
				}).build();

		mDialog.setCancelable(cancelable);

		mDialog.setCanceledOnTouchOutside(cancelableOutSide);

		mDialog.show();
	}

	/**
	 * Closes the dialog from the latest show. mDialog is null until show has run once, so calling
	 * this first throws NullPointerException.
	 */
	public void dismiss()
	{
		mDialog.dismiss();
	}

	/**
	 * Which methods fire depends on the overload used; the one-button show only ever calls
	 * onPositiveClick.
	 */
	public interface IAskDialogCallback
	{
		public void onPositiveClick();

		public void onNegativeClick();

		public void onNeutralClick();
	}
}
