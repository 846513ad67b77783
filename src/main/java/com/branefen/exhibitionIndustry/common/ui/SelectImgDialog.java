/*
 * Shows a two-option dialog for choosing an image source. Tapping the take-photo or select-gallery
 * row forwards the choice to the registered ISelectImgDialogListener, and the dialog then
 * dismisses itself. The listener is optional and can be set at any time before a tap.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.branefen.exhibitionIndustry.R;

/*
 * 选取图片弹框
 */
public class SelectImgDialog extends Dialog implements View.OnClickListener {
    private final String tag = SelectImgDialog.class.getSimpleName();

    public SelectImgDialog(Context context) {
        super(context, R.style.Dialog_listview_style);
        setContentView(R.layout.dialog_select_img_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_select_gallery).setOnClickListener(this);
        // The back key and outside taps close the dialog without calling either listener method.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_photo:
                if (listener != null) {
                    listener.onDialogTakePhoto();
                }
                break;
            case R.id.tv_select_gallery:
                if (listener != null) {
                    listener.onDialogSelectGallery();
                }
                break;
        }
        // Dismiss runs after either option even when no listener is set, so a tap on a row always
        // closes the dialog.
        dismiss();
    }

    public interface ISelectImgDialogListener {
        void onDialogTakePhoto();

        void onDialogSelectGallery();
    }

    private ISelectImgDialogListener listener;

    public void setListener(ISelectImgDialogListener listener) {
        this.listener = listener;
    }
}
