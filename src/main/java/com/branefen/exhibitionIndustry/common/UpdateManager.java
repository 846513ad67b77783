/*
 * Offers an app update and downloads and installs the new APK through one shared instance.
 * showUpdateDialog shows a confirmation built from the AppUpdateBean, or reopens the progress
 * dialog if a download is already running. Confirming starts FileDonwload1 with this manager as
 * its callback. Each download event first updates the two flags and the progress dialog, then is
 * passed to every registered DownloadCallback in the order they were added. The context, click
 * callback and progress views come from the latest showUpdateDialog or showProgressDialog call, so
 * failure, success and progress events expect a progress dialog to have been shown first.
 */
package com.branefen.exhibitionIndustry.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.ddbox.appupdate.bean.AppUpdateBean;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.component.downloadhelper.DownloadCallback;
import com.branefen.exhibitionIndustry.component.downloadhelper.FileDonwload1;
import com.branefen.exhibitionIndustry.constants.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class UpdateManager implements DownloadCallback {

    /**
     * Created on the first getInstance call and reused after that, so the flags and listeners last
     * across screens.
     */
    private static UpdateManager instance ;
    /**
     * Listeners are told of each event after the manager has handled it itself.
     */
    private List<DownloadCallback> callbackList = new ArrayList<>();
    private boolean isDownloading = false;
    private boolean isDownloadSucess = false;
    private Dialog dialog  =  null;
    private Context mContext;
    private Dialog progressDialog = null;
    private TextView progressText ;
    private ProgressBar progressBar;
    private UpdateClickCallback clickCallback ;

    public static UpdateManager getInstance(){
        if (instance == null){
            instance = new UpdateManager();
        }
        return instance;
    }

    public boolean getIsDownloading() {
        return isDownloading;
    }

    public boolean getIsDownloadSucess() {
        return isDownloadSucess;
    }

    public void setIsDownloadSucess(boolean isSucess) {
        this.isDownloadSucess = isSucess;
    }


    @SuppressLint({ "InflateParams", "RtlHardcoded" })
    public void showUpdateDialog(final Context context , final AppUpdateBean versionBean , final boolean processDialogCancelable
            , final UpdateClickCallback updateCallback) {
        // Replaced on every call, so later download events toast, dismiss and install using the
        // most recent caller's context and callback.
        mContext = context;
        clickCallback = updateCallback;
        // A second request while downloading skips the confirmation and just shows progress again.
        if (isDownloading){
            showProgressDialog(processDialogCancelable);
        }else {
            dialog = new Dialog(context, R.style.Dialog_Style);
            View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
            final TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.mine_new_version_title);
    
            view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
    
                    // Set before the download starts, so a showUpdateDialog call made in the
                    // meantime already goes to the progress dialog.
                    isDownloading = true;
                    showProgressDialog(processDialogCancelable);
    
                    // This manager is passed as the download callback, so the events below drive
                    // the dialog and then the registered listeners.
                    new FileDonwload1().download(versionBean.getNewVersion().getDownloadUrl() , AppConstants.SDCARD_CACHE_DOWNLOAD_PATH, false ,UpdateManager.this);
    
                    updateCallback.ok();
                    
                }
            });
            
            // The cancel button and its divider are hidden only when the dialog may not be
            // dismissed and the version's force flag is 1, leaving confirm as the only choice.
            if ( !processDialogCancelable && versionBean.getNewVersion().isForce() == 1){
                view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                view.findViewById(R.id.v_line).setVisibility(View.GONE);
            }
    
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    updateCallback.cancel();
                }
            });
    
            dialog_msg.setText(versionBean.getNewVersion().getVersionDesc());
            dialog_msg.setGravity(Gravity.LEFT|Gravity.CENTER);
            dialog.setContentView(view);
            // The same flag decides whether the back key can close the confirmation.
            dialog.setCancelable(processDialogCancelable);
            dialog.show();
        }
    }


    public void removeUpdateCallback(DownloadCallback downloadCallback){
        if (downloadCallback != null){
            callbackList.remove(downloadCallback);
        }
    }
    
    public void addUpdateCallback(DownloadCallback downloadCallback){
        if (downloadCallback != null){
            callbackList.add(downloadCallback);
        }
    }


    @Override
    public void downloadFailure(String msg) {
        isDownloading  =false;
        isDownloadSucess = false;
        // Relies on showProgressDialog having created progressDialog, which the confirm button
        // always does before the download starts.
        progressDialog.dismiss();
        if (clickCallback != null){
            clickCallback.downloadFailed();
        }
        Toast.makeText(mContext ,msg , Toast.LENGTH_SHORT).show();
        for (DownloadCallback callback : callbackList) {
            callback.downloadFailure(msg);
        }
    }

    @Override
    public void downloadSucess(String filePath) {
        isDownloading  =false;
        isDownloadSucess = true;
        // The installer is launched before the dialog closes and before listeners hear of the
        // success.
        setUpInstall(filePath);
        progressDialog.dismiss();
        for (DownloadCallback callback : callbackList) {
            callback.downloadSucess(filePath);
        }
    }

    private void setUpInstall(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// Android7.0以上，用FileProvider给安装界面读取的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".provider", and it has to match a
            // FileProvider declared under that name.
            uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(fileName));
        } else {
            uri = Uri.fromFile(new File(fileName));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void downloadStart() {
        isDownloading  =true;
        isDownloadSucess = false;
        for (DownloadCallback callback : callbackList) {
            callback.downloadStart();
        }
    }

    /**
     * Pause events leave both flags unchanged and are not passed on to the listeners.
     */
    @Override
    public void downloadPause() {

    }

    @Override
    public void downloadProgress(String title, long progress, long totalSize) {
        isDownloading  =true;
        isDownloadSucess = false;
        // Multiplies before dividing in long arithmetic to get a whole percent: 3,000,000 of
        // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
        int progress_ = (int) (progress *100 / totalSize);
        progressText.setText(progress_+"%");
        progressBar.setProgress(progress_);
        for (DownloadCallback callback : callbackList) {
            callback.downloadProgress(title, progress, totalSize);
        }
    }

    public void showProgressDialog(boolean processDialogCancelable) {
        // Closes any open progress dialog first, so progressText and progressBar always point at
        // the one on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new Dialog(mContext, R.style.Dialog_Style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.download_progress_dialog, null);
        progressText = (TextView) view.findViewById(R.id.progressText);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressDialog.setContentView(view);
        progressDialog.setCancelable(processDialogCancelable);
        progressDialog.show();
    }
}
