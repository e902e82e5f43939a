/*
 * Shows short messages through two reused toasts, one at the default position and one with custom
 * gravity. A shared handler cancels them after 1 s for short or 3 s for long durations, and each
 * new call restarts that countdown.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    /**
     * A single toast is reused, so rapid calls replace the text instead of queuing more toasts.
     * It is made with the application context, so it keeps no Activity alive.
     */
    private static Toast toast;
    private static Toast gravityToast; // 此toast可自定义显示位置
    
    private static Handler handler;

    private static Runnable hideRunnable ;
    static {
    	// The handler binds to the looper of the thread that first loads this class, and a looper
    	// is prepared first when that thread is not the main one.
    	if (Looper.myLooper() != Looper.getMainLooper()) {
			Looper.prepare();
		}
		handler = new Handler();
		// 定时取消Toast的任务
		hideRunnable = new Runnable() {

			// Cancels both toasts, so a pending hide also closes the other toast if it is showing.
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				if (gravityToast != null) {
					gravityToast.cancel();
				}
			}
		};
    }
    

	public static void showToast(Context context, int resId, int duration) {
		if (context == null) {
			throw new NullPointerException("The context is null!");
		}
		
		// LENGTH_SHORT is 0, so a zero or negative duration becomes short.
		if (duration <= 0) {
			duration = Toast.LENGTH_SHORT;
		}
		showToastWithDuration(context, context.getResources().getString(resId), duration);
	}
	
	public static void showToast(Context context,CharSequence text){
		showToastAt(context, text, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}
	private static void showToastWithDuration(Context context,CharSequence text,int duration){
		if (context != null) {
			// 如果之前的Toast还没有消失，则停止消失的任务，并再次启动它
			handler.removeCallbacks(hideRunnable);
			
			long delay = 1000; // short
			switch (duration) {
			case Toast.LENGTH_LONG: // 长时间
				delay = 3000;
				break;
			default:
				break;
			}
			// makeText uses the first call's duration; later calls only change the text, while the
			// handler decides when the toast hides.
			if (toast == null) {
				toast = Toast.makeText(context.getApplicationContext(), text, duration);
			} else {
				toast.setText(text);
			}
			handler.postDelayed(hideRunnable, delay);
			toast.show();
		}
	}
	
	private static void showToastAt(Context context, CharSequence text,
			int duration, int gravity, int xOffset, int yOffset) {
		if (context != null) {
			// 如果之前的Toast还没有消失，则停止消失的任务，并再次启动它
			handler.removeCallbacks(hideRunnable);
			long delay = 1000;
			switch (duration) {
			case Toast.LENGTH_LONG: // 长时间
				delay = 3000;
				break;
			default:
				delay = 1000; // 短时间
				break;
			}
			if (gravityToast == null) {
				gravityToast = Toast.makeText(context.getApplicationContext(), text, duration);
			} else {
				gravityToast.setText(text);
			}
			// Gravity is set on every call because one toast is shared by all positions.
			gravityToast.setGravity(gravity, xOffset, yOffset);
			handler.postDelayed(hideRunnable, delay);
			gravityToast.show();
		}
	}

}
