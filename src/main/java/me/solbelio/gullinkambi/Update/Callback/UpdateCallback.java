/*
 * Extends the file download callbacks with the user's choice from the update prompt.
 */
package me.solbelio.gullinkambi.Update.Callback;

import me.solbelio.gullinkambi.Net.Base.Callback.BaseFileCallBack;

public interface UpdateCallback extends BaseFileCallBack
{
	public void onUserClickOK();

	public void onUserClickIgnore();

	public void onUserClickCancel();
}
