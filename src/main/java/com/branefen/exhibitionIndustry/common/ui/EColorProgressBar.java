/*
 * Extends a step-based colour progress bar with a pause point, a pre-finish point, an error colour
 * and listener callbacks. onStatusChange receives status reports and pauses the bar when the
 * current step reaches either point. For each event it posts a message to MHandler, which forwards
 * it to the IEcolorProgress listener. The setters take raw values and divide them by 10 into
 * steps, checked against the maximum, so setMaxProgress must come before the point setters.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.branefen.core_architecture.util.Logger;

import java.lang.ref.WeakReference;

public class EColorProgressBar extends ColorProgressBar implements ColorProgressBar.IColorProgressbar{
	private final String TAG = EColorProgressBar.class.getSimpleName();
	private String tag = TAG;
	/**
	 * Step at which onStatusChange pauses the bar; it stays 0 until setPauseProgress stores a
	 * value.
	 */
	public int g_pause_progress = 0; ///暂停的进度位置
	/**
	 * The bar pauses and reports onPreFinish at this step; -1 leaves the point unset until
	 * setPreComplateProgress stores a step.
	 */
	public int g_pre_finish_progress = -1; //提前完成的位置
	private int g_max_progress = 0;
	public int g_pause_color = Color.parseColor("#DB6D41"); ///暂停时的进度颜色
	
	private final int g_error_color = Color.parseColor("#DB6D41");
	private final int g_normal_color = Color.parseColor("#6FD427");
	
	private IEcolorProgress listener;
	/**
	 * Message codes posted to MHandler; handleMessage maps each code to one listener method.
	 */
	private final int INIT = 1;
	private final int PAUSE = 2;
	private final int PRE_COMPLETE = 3;
	private final int COMPLETE = 4;
	private boolean isError = false;
	
	public interface IEcolorProgress{
		public void onStart(String tag);
		public void onPause(String tag);
		public void onComplete(String tag); 
		public void onPreFinish(String tag);
	}
	
	public EColorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The handler holds the bar only weakly, so queued messages do not keep a discarded view
		// alive.
		handler = new MHandler(new WeakReference<EColorProgressBar>(this));
	}

	public EColorProgressBar(Context context) {
		super(context);
		handler = new MHandler(new WeakReference<EColorProgressBar>(this));
	}	
	
	/**
	 * Only RUNNING, FINISH and INIT produce events; any other status is ignored. While running,
	 * each report is checked against both points. Reaching the pause point also switches to the
	 * pause colour, while the pre-finish point pauses without a colour change.
	 */
	public void onStatusChange(String tag,ProgressStatus status) {
		if(status == ProgressStatus.RUNNING){
			if(getCurrProgress() == g_pause_progress){
				super.pause();
				setPauseColor(g_pause_color);
				// The listener runs later on the handler's thread, not inside this status report.
				Message msg = Message.obtain();
				msg.what = PAUSE;
				msg.obj = tag;
				handler.sendMessage(msg);
			}
			if(getCurrProgress() == g_pre_finish_progress){
				super.pause();
				Message msg = Message.obtain();
				msg.what = PRE_COMPLETE;
				msg.obj = tag;
				handler.sendMessage(msg);
			}
		}else{
			if(status == ProgressStatus.FINISH){
				Message msg = Message.obtain();
				msg.what = COMPLETE;
				msg.obj = tag;
				handler.sendMessage(msg);
			}else if(status == ProgressStatus.INIT){
				Message msg = Message.obtain();
				msg.what = INIT;
				msg.obj = tag;
				handler.sendMessage(msg);
			}
		}
	}
	
	public void setPauseProgress(int progress){
		if(progress <= 0){
			Log.e(TAG, "out of range!");
		}else{
			// Integer division turns the raw value into steps: 250 becomes step 25, which must not
			// exceed the maximum from setMaxProgress, and 1 to 9 become step 0.
			int steps  = progress/10;
			Logger.d(TAG, "progress = "+steps);
			if(steps > super.getMaxProgress()){
				Log.e(TAG, "g_pause_progress of range!");
			}else{
				g_pause_progress = steps;
				Logger.d(TAG, "g_pause_progress = "+g_pause_progress);
			}
		}
	}
	
	/**
	 * 放置预处理点
	 * @param progress
	 */
	public void setPreComplateProgress(int progress){
		if(progress <= 0){
			Logger.d(TAG, "out of range");
		}else{
			int steps  = progress/10;
			if(steps > getMaxProgress()){
				Logger.e(TAG, "out of range!");
			}else{
				g_pre_finish_progress = steps;
				Logger.d(TAG, "g_pre = "+g_pre_finish_progress);
			}
		}
	}
	
	public void setMaxProgress(int progress){
		Logger.d(TAG, "setMaxProgress:"+progress);
		// Same scale as the point setters, so 1000 gives a maximum of 100 steps.
		g_max_progress = progress/10;
		super.setMaxProgress(g_max_progress);
	}
	
	/**
	 * 设置，暂停时的状态色
	 * @param color
	 */
	public void setPauseColor(int color){
		g_pause_color = color;
		setProgressColor(g_pause_color);
	}
	
	public void setError(){
		// The flag stops stop() from replacing the error colour, and it stays set until
		// closeErrorStatus.
		isError = true;
		setProgressColor(g_error_color);
		setFinishColor(g_error_color);
	}
	
	public void closeErrorStatus(){
		isError = false;
	}
	
	public boolean isError(){
		return isError;
	}
	
	public void resume(){
		// Only a paused bar is resumed, and only then is the normal colour restored.
		if(super.getStatus() != ProgressStatus.PAUSE){
			return ;
		}
		setProgressColor(g_normal_color);
		super.resume();
	}
	
	public void stop(int type) throws Exception{
		Logger.d(TAG, "stop progress,is error?"+isError+" -- normal color ="+g_normal_color);
		if(!isError){
			Logger.d(TAG, "isError,setColor:"+g_normal_color);
			setProgressColor(g_normal_color);
		}
		super.stop(type);
	}
	
	public boolean isRunning(){
		// A paused bar still counts as running.
		return getStatus() == ProgressStatus.RUNNING || getStatus() == ProgressStatus.PAUSE;
	}
	
	@Override
	public void setTag(String tag) {
		// The tag is kept locally so getTag returns exactly this string, and it is also passed to
		// the parent.
		this.tag = tag;
		super.setTag(tag);
	}
	
	@Override
	public String getTag() {
		return this.tag;
	}
	
	public void setListener(IEcolorProgress listener){
		this.listener = listener;
	}
	
	private MHandler handler;
	
	private static class MHandler extends Handler{
		private WeakReference<EColorProgressBar> bar;
		
		public MHandler(WeakReference<EColorProgressBar> bar){
			this.bar = bar;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EColorProgressBar progressBar = bar.get();
			// The message is dropped when the bar has been collected or no listener is set.
			if(progressBar == null || progressBar.listener == null){
				return;
			}else{
				String tag = (String)msg.obj;
				if(msg.what == progressBar.PAUSE){
					progressBar.listener.onPause(tag);
				}else if(msg.what == progressBar.COMPLETE){
					progressBar.listener.onComplete(tag);
				}else if(msg.what == progressBar.INIT){
					progressBar.listener.onStart(tag);
				}else if(msg.what == progressBar.PRE_COMPLETE){
					progressBar.listener.onPreFinish(tag);
				}
			}
		}
	}
	
	public void resetProgress(){
		super.resetProgress();
		// This clears any error or pause colour but leaves the isError flag unchanged.
		setProgressColor(g_normal_color);
		setFinishColor(g_normal_color);
	}
	
}
