/*
 * Asks the user about an update and, if they accept, downloads the package while showing progress.
 * showUpdateDialog must run first, because it stores the context, target path and model that the
 * click handlers use. An accepted prompt creates a determinate progress dialog and starts a
 * LargeFileNetTools download. Each download event updates or closes that dialog, then goes to the
 * UpdateCallback given to the constructor, if it is not null.
 */
package me.solbelio.gullinkambi.Update;

import android.content.Context;

import me.solbelio.gullinkambi.Log.Gugugu;
import me.solbelio.gullinkambi.Net.Base.Callback.BaseFileCallBack;
import me.solbelio.gullinkambi.Net.Base.Model.BaseFileDownModel;
import me.solbelio.gullinkambi.Net.LargeFileNetTools;
import me.solbelio.gullinkambi.R;
import me.solbelio.gullinkambi.Tools;
import me.solbelio.gullinkambi.UI.Dialog.AskDialog;
import me.solbelio.gullinkambi.UI.Dialog.ProgressDialog;
import me.solbelio.gullinkambi.Update.Callback.UpdateCallback;
import me.solbelio.gullinkambi.Update.Model.UpdateModel;

public class UpdateHelper implements AskDialog.IAskDialogCallback
{
	private final String tag = UpdateHelper.class.getSimpleName();

	private Context mCtx;

	private String mDownPath;

	private UpdateCallback callback;

	private UpdateModel mUpdateModel;

	private ProgressDialog mProgressDialog;

	public UpdateHelper(UpdateCallback callback)
	{
		this.callback = callback;
	}

	public void showUpdateDialog(Context ctx, String path, UpdateModel model)
	{
		mCtx = ctx;

		mDownPath = path;

		mUpdateModel = model;

		AskDialog ad = new AskDialog(mCtx);

		// A forced update gets only the update button, so no ignore choice is offered.
		if (mUpdateModel.isForce())
		{
			ad.show(mUpdateModel.getTitle(),
					mUpdateModel.getDescription(),
					ctx.getString(R.string.common_update),
					this);
		} else
		{
			ad.show(mUpdateModel.getTitle(),
					mUpdateModel.getDescription(),
					ctx.getString(R.string.common_update),
					ctx.getString(R.string.common_ignore),
					this);
		}
	}

	/**
	 * Notifies the callback before the download starts. Calling this before showUpdateDialog
	 * leaves mCtx and mUpdateModel null.
	 */
	@Override
	public void onPositiveClick()
	{
		if (callback != null)
		{
			callback.onUserClickOK();
		}

		mProgressDialog = new ProgressDialog(mCtx);

		// Gives the bar a maximum of 100, which is set before the dialog is built in
		// onDownloadStart.
		mProgressDialog.setIsInfinite(false, 100);

		new LargeFileNetTools(mCtx).download(mUpdateModel.getDownloadUrl(), mDownPath,
				new BaseFileCallBack() {

					@Override
					public void onDownloadStart(BaseFileDownModel model)
					{
						// The dialog is built only here, so progress updates that arrive earlier
						// are ignored by the null check in ProgressDialog.
						mProgressDialog
								.show(mCtx.getString(R.string.common_downloading),
										mCtx.getString(R.string.update_downing_pack));

						if (callback != null)
						{
							callback.onDownloadStart(model);
						}
					}

					@Override
					public void onDownloadCancel(BaseFileDownModel model)
					{
						mProgressDialog.dismiss();

						Gugugu.d(tag, "下载取消");

						if (callback != null)
						{
							callback.onDownloadCancel(model);
						}
					}

					@Override
					public void onDownloadFailure(BaseFileDownModel model)
					{
						mProgressDialog.dismiss();

						// The user sees the same failure message as a toast, after the translated
						// label and a line break.
						Gugugu.e(tag, "下载失败:" + model.getMessage());

						String message = String.format("%s:\n%s",
								mCtx.getString(R.string.update_download_failure),
								model.getMessage());

						Tools.getInstance().showToast(mCtx, message);

						if (callback != null)
						{
							callback.onDownloadFailure(model);
						}
					}

					@Override
					public void onDownloadSuccess(BaseFileDownModel model)
					{
						mProgressDialog.dismiss();

						if (callback != null)
						{
							callback.onDownloadSuccess(model);
						}
					}

					@Override
					public void onProgressUpdate(int progress, int max)
					{
						// The raw progress goes to the dialog, whose maximum is 100, while max is
						// passed only to the callback.
						mProgressDialog.setProgress(progress);

						if (callback != null)
						{
							callback.onProgressUpdate(progress, max);
						}
					}

				});
	}

	@Override
	public void onNeutralClick()
	{

	}

	@Override
	public void onNegativeClick()
	{
		if (callback != null)
		{
			callback.onUserClickIgnore();
		}
	}
}
