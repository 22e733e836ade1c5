/*
 * Builds a toast from an inflated layout whose text view spans the screen width at 35dp tall and
 * is shown at the top of the screen. makeToast creates the instance and show displays it. The
 * duration argument maps to the platform's long toast only when it equals this class's
 * LENGTH_LONG, and any other value gives the short toast.
 */
package com.miletra.sg.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miletra.sg.R;

import net.cc.qbaseframework.coreutils.AppUIUtils;

public class CustomToast {
	// 可以设置一个long时间的Toast 3.5s
	public final static int LENGTH_LONG = 3500;
	// 可以设置一个short时间的Toast 2s
	public final static int LENGTH_SHORT = 2000;

	private Toast toast;
	private View toastView;

	public static CustomToast makeToast(Context context, String text,
			int duration) {

		return new CustomToast(context, text, duration);
	}

	@SuppressWarnings("deprecation")
	private CustomToast(Context context, String text, int duration) {
		if (toastView == null) {
			// 通过LayoutInflater来引用toast的布局文件
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			toastView = inflater.inflate(R.layout.view_custom_toast, null);
		}

		// Width is the full screen width in pixels and height is 35dp converted to pixels for this
		// device.
		int width = AppUIUtils.getScreenWidth(context);
		int height = AppUIUtils.dip2px(context, 35);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, height);

		TextView textView = (TextView) toastView.findViewById(R.id.tv_tip);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);

		if (toast != null) { // 如果Toast已经创建了
			toast.cancel(); // 取消这个Toast显示
		}
		// 实例一个Toast
		toast = new Toast(context);

		// 设置Toast在顶部显示
		toast.setGravity(Gravity.TOP, 0, 0);
		// The platform takes only its own flags, so the long constant maps to LENGTH_LONG.
		toast.setDuration(duration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setView(toastView);
	}

	public void show() {
		toast.show();
	}
}
