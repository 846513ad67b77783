/*
 * Draws a rounded horizontal bar over a grey track and grows it on its own background thread on a
 * timer, not from outside progress values. A one-time layout listener records the view size,
 * builds the rectangles and wakes the draw thread waiting on lock. The thread adds sept ×
 * acceleration pixels about every 10 ms. After each step it calls the subclass's onStatusChange,
 * the optional listener and postInvalidate, and onDraw reads the shared length. pause, resume and
 * destory steer the thread through the status field and lock_pause. start or setIsAutoRun(true)
 * begins a run.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.branefen.core_architecture.util.Logger;

public abstract class ColorProgressBar extends View {	
	private final String TAG = ColorProgressBar.class.getSimpleName();	
	/**
	 * Pixel inset applied on every side of both the track and the bar.
	 */
	private final int g_view_spacing = 10;

	private String tag = TAG;
	private int mRadius = 30;
	private int g_view_width;
	private int g_view_height;
	
	private int g_max_progress ;
	/**
	 * Bar length in pixels, written by the draw thread and read by onDraw on the UI thread.
	 */
	private volatile float g_curr_progress_lenght;
	private int g_curr_progress;
	private int g_progress_color;
	private int g_bg_progress_color;
	private int g_finish_color;
	
	private volatile ProgressStatus g_status ;
	private DrawThread g_draw_thread;
	
	private int g_sleep_time;

	private Paint g_progress_paint,g_bg_paint;
	private RectF g_oval_rect = null;
	private RectF g_oval_rect_bg = null;
	private boolean g_is_auto_progress = false;
	private Object lock;
	private Object lock_pause;
	
	private IColorProgressbar listener;
	
	private double mAcceleration = 1;

	private void initDp(Context context){
		float scale = context.getResources().getDisplayMetrics().density;
		// 15 dp in pixels, rounded: at density 2.0 this gives 30.5, truncated to 30.
		mRadius = (int)(15 * scale + 0.5f);
		Log.d(TAG,"mRadius = " + mRadius);
	}
	 
	public ColorProgressBar(Context context) {
		super(context);
		initDp(context);
		initView();
	}
	
	public ColorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDp(context);
		initView();		
	}
	
	private void initView(){
		g_max_progress = 0;
		g_curr_progress_lenght = 1;
		g_curr_progress = 1;
		g_progress_color = Color.parseColor("#6FD427");
		g_bg_progress_color = Color.parseColor("#D3D3D3");
		g_finish_color = Color.parseColor("#6FD427");
		g_sleep_time = 10;
		g_view_width = 0;
		g_view_height = 0;
		g_status = ProgressStatus.INIT;
		lock = new Object();
		lock_pause = new Object();

		g_bg_paint = new Paint();
		g_progress_paint = new Paint();
		
		g_bg_paint.setAntiAlias(true);
		g_progress_paint.setAntiAlias(true);

		g_bg_paint.setColor(g_bg_progress_color);
		g_progress_paint.setColor(g_progress_color);

		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				Log.d(TAG,"onGlobalLayout,width = " + getWidth() + " -- hegith = " + getHeight());
				synchronized (lock) {
					if(getWidth() != 0 && getHeight() != 0){
						// Removed after the first non-zero size, so later layout changes do not
						// alter the stored width, height or track.
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
						g_view_height = getHeight();
						g_view_width = getWidth();
						g_oval_rect_bg = new RectF(g_view_spacing, g_view_spacing,
								g_view_width-g_view_spacing, g_view_height-g_view_spacing);
						// Its right edge is set again from the current length in every onDraw.
						g_oval_rect =new RectF(g_view_spacing, g_view_spacing,
								g_curr_progress_lenght-g_view_spacing, g_view_height-g_view_spacing); 
						// Wakes DrawThread.setup, which waits on this lock until a width is known.
						lock.notify();
					}
				}												
			}
		});
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before layout has built the rectangles.
		if(g_oval_rect != null && g_curr_progress_lenght <= g_view_width){
			g_oval_rect.set(g_view_spacing, g_view_spacing,g_curr_progress_lenght-g_view_spacing, g_view_height-g_view_spacing);
			if(g_oval_rect_bg != null)canvas.drawRoundRect(g_oval_rect_bg, mRadius, mRadius, g_bg_paint);
			canvas.drawRoundRect(g_oval_rect, mRadius, mRadius, g_progress_paint);			
		}
	}
	
	public int getMaxProgress(){
		return g_max_progress;
	}
	
	public float getCurrProgressLenght(){
		return g_curr_progress_lenght;
	}
	
	public void setMaxProgress(int maxProgress){
		g_max_progress = maxProgress;
	}
	
	public void setCurrProgress(int curr_progress){
		// Clamps only the step counter to the maximum; the drawn length is moved by the draw
		// thread alone.
		g_curr_progress= curr_progress > g_max_progress ? g_max_progress : curr_progress;
		
	}
	
	public int getCurrProgress(){
		return g_curr_progress;
	}
	
	public int getProgressColor(){
		return g_progress_color;
	}
	
	public int getProgressBgColor(){
		return g_bg_progress_color;
	}
	
	public void setProgressColor(int color){
		g_progress_color = color;
		g_progress_paint.setColor(g_progress_color);
		Logger.d(TAG,"setProgressColor：" + g_progress_color);
		postInvalidate();
	}
	
	public void setProgressBgColor(int color){
		g_bg_progress_color = color;
		g_bg_paint.setColor(g_bg_progress_color);
		postInvalidate();
	}
	
	public synchronized void setProgressStatus(ProgressStatus status){
		g_status = status;
	}
	
	public synchronized ProgressStatus getProgressStatus(){
		return g_status;
	}	
	
	public void setHeight(float height){
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = (int)height;
		setLayoutParams(lp);
		invalidate();
	}
	
	public void setWidth(float width){
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = (int)width;
		setLayoutParams(lp);
		invalidate();
	}
	
	public void start(){
		if(g_draw_thread == null){
			g_draw_thread = new DrawThread();
			g_draw_thread.start();
		}else{
			Log.e(TAG, "The Draw Thread already run!");
		}
	}
	
	public void pause(){
		if(g_status == ProgressStatus.RUNNING){
			// The thread notices the change at its next checkPause and blocks there until resume
			// or destory.
			g_status = ProgressStatus.PAUSE;
		}else{
			Log.e(tag, "Progress not running!");
		}
	}
	
	public void resetProgress(){
		g_status = ProgressStatus.INIT;
		g_curr_progress = 1;
		g_curr_progress_lenght = 1;
	}
	
	public void destory(){
		// Also ends setup's wait, which checks for FINISH every 100 ms, and wakes a thread blocked
		// while paused.
		g_status = ProgressStatus.FINISH;
		synchronized (lock_pause) {
			lock_pause.notify();
		}
	}
	
	/**
	 * Rejects 10 or less, then sets the length to the full width, so the draw thread clamps and
	 * finishes on its next step.
	 */
	public void stop(int time) throws Exception{
		if(time <= 10)
			throw new Exception("Time must be more than 10!");
		pause();
		g_curr_progress_lenght = g_view_width;
		resume();
	}
	
	public void resume(){
		if(g_status == ProgressStatus.PAUSE){
			g_status = ProgressStatus.RUNNING;
			synchronized (lock_pause) {
				lock_pause.notify();
			}
		}else{
			Log.e(TAG, "Progress not pause!");
		}
	}
	
	public double getAcceleration(){
		return mAcceleration;
	}
	
	public boolean setAcceleration(double a){
		// Non-positive values are refused and the previous acceleration stays.
		if(a <= 0){
			Log.e(TAG, "Acceleration must more than the zero!");
			return false;
		}			
		mAcceleration = a;
		
		return true;
	}
	
	public void setFinishColor(int color){
		g_finish_color = color;
	}
	
	public int getFinishColor(){
		return g_finish_color;
	}
	
	public void setListener(IColorProgressbar listener){
		if(listener == null)Log.e(TAG, "setListener is null!");
		this.listener = listener;
	}
	
	public void setIsAutoRun(boolean isAutoRun){
		g_is_auto_progress = isAutoRun;
		if (g_is_auto_progress) {
			start();
		}
	}
	
	public boolean getIsAutoRun(){
		return g_is_auto_progress;
	}
	
	public ProgressStatus getStatus(){
		return g_status;
	}
	
	public abstract void onStatusChange(String tag,ProgressStatus status);
	
	public void setTag(String tag){
		this.tag = tag;
	}
	
	@Override
	public String getTag(){
		return tag;
	}
	
	public enum ProgressStatus {
		INIT,
		RUNNING,
		PAUSE,
		FINISH,
	}
	
	
	class DrawThread extends Thread{		
		/**
		 * Pixels added per step before acceleration; with width 600 and maximum 300 it is 2, so
		 * the bar fills in about 300 steps of 10 ms.
		 */
		public float sept = 1;
		
		private void setup(){
			synchronized (lock) {
				try {
					//等到布局给出宽度(或已被销毁)
					while(g_view_width == 0 && g_status != ProgressStatus.FINISH) lock.wait(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// A maximum of 0 means one pixel per step.
			if(g_max_progress == 0) g_max_progress = g_view_width;
			sept = (float)g_view_width / g_max_progress;
		}
		
		private void checkPause(){
			synchronized (lock_pause) {
				// Reports the pause, then blocks until resume or destory notifies; after waking it
				// runs on unless destory set FINISH.
				if(g_status == ProgressStatus.PAUSE){
					onStatusChange(tag,g_status);
					if(listener != null) listener.onStatusChange(tag, g_status);
					
					try {
						lock_pause.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if(g_status != ProgressStatus.FINISH) g_status = ProgressStatus.RUNNING;
				}
			}	
		}
		
		@Override
		public void run() {
			super.run();
			setup();
			g_status = ProgressStatus.RUNNING;
			onStatusChange(tag,g_status);
			while(g_curr_progress_lenght < g_view_width && g_status != ProgressStatus.FINISH){
				try {
					sleep(g_sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				checkPause();
				g_curr_progress_lenght += sept * mAcceleration;
				g_curr_progress ++ ;
				// The final step clamps to the full width and leaves the loop without the usual
				// per-step notify; the finish handling below reports instead.
				if(g_curr_progress_lenght > g_view_width) {
					g_curr_progress_lenght = g_view_width;
					break;
				}
				
				onStatusChange(tag,g_status);
				if(listener != null) listener.onStatusChange(tag, g_status);
				postInvalidate();
					
			}
			// A finish colour of -1 leaves the bar's current colour unchanged.
			if (g_finish_color != -1) {
				Logger.d(TAG,"run finish,set color:" + g_finish_color);
				setProgressColor(g_finish_color);
			}
			g_status = ProgressStatus.FINISH;
			if(listener != null) listener.onStatusChange(tag, g_status);
			onStatusChange(tag,g_status);
			// Clearing the reference lets start create a new thread; the bar only grows again if
			// resetProgress has first set the length back to 1.
			g_draw_thread = null;
			
		}
		
	}

	

	public interface IColorProgressbar{
		public void onStatusChange(String tag,ProgressStatus status);
	}
}
