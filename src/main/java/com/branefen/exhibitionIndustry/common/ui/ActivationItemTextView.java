/*
 * Shows a label on the left and a value on the right, with an optional toggle that masks the value
 * as asterisks. The plain value is kept in mRightText so that masking can be undone. setRightText
 * sets the text and the mask state together. Taps on the toggle flip isHide and redraw through
 * onVisiableChange.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;

/**
 * 激活模块条目控件
 * */
public class ActivationItemTextView extends RelativeLayout implements View.OnClickListener {

    private TextView mTvLeft;
    private TextView mTvRight;
    private FrameLayout mFfVisible;
    private ImageView mIvVisibleleIcon;
    private TextView mTvVisibleWord; // 切换按钮上的字

    private String mRightText;


    /**
     * True while the right text is shown masked. Set by setRightText and flipped by taps on the
     * toggle.
     */
    private boolean isHide = false;
    private final  String tag = ActivationItemTextView.class.getSimpleName();

    public ActivationItemTextView(Context context) {
        super(context);
        initView(context);
    }

    public ActivationItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
         // The layout is inflated without a parent and then added as a child of this view.
         View view = LayoutInflater.from(context).inflate(R.layout.activation_item_textview_layout,null);
         mTvLeft = (TextView) view.findViewById(R.id.tv_item_left);
         mTvRight = (TextView) view.findViewById(R.id.tv_item_right);
         mIvVisibleleIcon = (ImageView) view.findViewById(R.id.iv_visiable_icon);
         mTvVisibleWord = (TextView) view.findViewById(R.id.tv_visiable_word);
         mFfVisible = (FrameLayout) view.findViewById(R.id.ff_visiable_frame);
         mFfVisible.setOnClickListener(this);
         // The toggle starts hidden. setShowVisiableIcon or a masked setRightText call shows it.
         mFfVisible.setVisibility(GONE);
         addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ff_visiable_frame:
                // A tap only flips the mask state and leaves the toggle's visibility as it is.
                isHide = !isHide;
                onVisiableChange();
                break;
        }
    }

    /**
     * @Description 是否展示隐藏图标
     * */
    public void setShowVisiableIcon(boolean isShow){
        if (isShow){
            mFfVisible.setVisibility(VISIBLE);
        }else{
            mFfVisible.setVisibility(GONE);
        }
    }

    /*设置左边文字*/
    public void setLeftText(String text){
        mTvLeft.setText(text);
    }
    public void setLeftText(int resId){
        mTvLeft.setText(resId);
    }

    /*设置右边内容，包括是否隐藏*/
    public void setRightText(String text , boolean isHide){
        // Both setRightText overloads store the text before calling setHideStatus, because
        // unmasking later restores the text from mRightText.
        this.isHide = isHide;
        mRightText = text;
        mTvRight.setText(text);
        setHideStatus();
    }

    /**
     * Shows the toggle only when the text is masked and hides it otherwise, which overrides an
     * earlier setShowVisiableIcon call. onVisiableChange then sets the icon, the label and the
     * text to match.
     */
    private void setHideStatus() {
        if (isHide){
            mFfVisible.setVisibility(VISIBLE);
            hideText();
        }else{
            mFfVisible.setVisibility(GONE);
        }
        onVisiableChange();
    }

    public void setRightText(int resId , boolean isHide){
        this.isHide = isHide;
        mTvRight.setText(resId);
        // Reads the resolved string back from the view so that masking and unmasking have the
        // plain text.
        mRightText = mTvRight.getText().toString();
        setHideStatus();
    }

    private void onVisiableChange() {
        // The label names the action the next tap performs: 隐藏 while the text is visible, 显示 while
        // it is masked.
        if (!isHide) {
            /*显示密码*/
            mIvVisibleleIcon.setImageResource(R.drawable.visiable_icon);
            mTvVisibleWord.setText("隐藏");
            mTvRight.setText(mRightText);
        }else{
            /*隐藏密码*/
            mIvVisibleleIcon.setImageResource(R.drawable.invisiable_icon);
            mTvVisibleWord.setText("显示");
            hideText();
        }
    }

    public void hideText(){
        // Replaces each character of the stored text with one asterisk, so "abc" shows as "***".
        // mRightText itself is left unchanged.
        final StringBuilder sb = new StringBuilder(mRightText.length());
        for (int i= 0 ; i < mRightText.length() ; i++){
            sb.append("*");
        }
        mTvRight.setText(sb.toString());
    }

}
