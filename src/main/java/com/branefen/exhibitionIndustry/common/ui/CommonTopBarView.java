/*
 * Builds a reusable top bar by inflating one layout into itself and passing taps on its back area
 * and right area to a single TopBarListener. Setters fill the left label, the title and the right
 * slot. The right slot shows either text or an image, not both, because each right setter hides
 * the other view. The right slot can be hidden without giving up its space, since hideTopRightBar
 * uses INVISIBLE.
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
 * @Description 公共头部的bar
 */
public class CommonTopBarView extends RelativeLayout implements View.OnClickListener {
    private ImageView mIvRight;
    private TextView mTvLeft;
    private TextView mTvRight;
    private FrameLayout mFfRight;
    private TextView title_tv;

    public CommonTopBarView(Context context) {
        super(context);
        initView(context);
    }

    public CommonTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null parent drops the layout root's layout_ attributes, and addView
        // then gives it default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.common_topbar_layout, null);
        mTvLeft = (TextView) view.findViewById(R.id.tv_topbar_title);
        mTvRight = (TextView) view.findViewById(R.id.tv_topbar_right);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        mIvRight = (ImageView) view.findViewById(R.id.iv_topbar_right);
        view.findViewById(R.id.ll_topbar_back).setOnClickListener(this);
        mFfRight = (FrameLayout) view.findViewById(R.id.ff_topbar_right);
        mFfRight.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        // Taps come only from the back container and the right frame registered in initView; with
        // no listener set, a tap does nothing.
        switch (v.getId()) {
            case R.id.ll_topbar_back:
                if (listener != null) {
                    listener.onLeftClick();
                }
                break;
            case R.id.ff_topbar_right:
                if (listener != null) {
                    listener.onRightClick();
                }
                break;

        }
    }

    /**
     * Null until setListener is called.
     */
    private TopBarListener listener;

    public void setListener(TopBarListener listener) {
        this.listener = listener;
    }

    public interface TopBarListener {
        public void onLeftClick();

        public void onRightClick();
    }

    public void setLeftText(String text) {
        mTvLeft.setText(text);
        mTvLeft.setVisibility(VISIBLE);
    }

    public void setLeftText(int ResId) {
        mTvLeft.setText(ResId);
        mTvLeft.setVisibility(VISIBLE);
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
        mTvRight.setVisibility(VISIBLE);
        mIvRight.setVisibility(GONE);
    }

    public void setTitleText(String text) {
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText(text);
    }


    public void setRightImg(int resId) {
        mIvRight.setImageResource(resId);
        mIvRight.setVisibility(VISIBLE);
        mTvRight.setVisibility(GONE);
    }

    /**
     * INVISIBLE keeps the frame's space in the layout, and a hidden frame no longer receives taps.
     */
    public void hideTopRightBar() {
        mFfRight.setVisibility(INVISIBLE);
    }

    public void showTopRightBar() {
        mFfRight.setVisibility(VISIBLE);
    }

}
