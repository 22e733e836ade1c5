/*
 * Provides a number field with minus and plus buttons that keeps value between minValue and
 * maxValue. Typed text passes through a TextWatcher that clamps it, and the buttons step by one
 * but stop at either bound. Both paths detach the watcher while writing text programmatically so
 * the write does not re-enter clamping, and both report the new value to the listener.
 */
package com.miletra.sg.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miletra.sg.R;

/**
 * <p>
 * Description: 自定义布局，输入自定义数据，value-加减的原始数据；minValue-可加减的最小数据
 * maxValue-可加减的最大数据;使用setter更改对应的属性值
 * </p>
 * 
 */
public class InputNumber extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private ImageView ivDecrease;
	private ImageView ivIncrease;
	private EditText etNumber;
	private OnChangeNumberListener mListener;

	private int value = 0;// 初始化的值,默认为0
	private int minValue = 0;// 最小可调的值,默认为0
	/**
	 * The default range is 0 to 99999.
	 */
	private int maxValue = 99999;// 最大可调的值,默认为99999

	public InputNumber(Context context) {
		this(context, null);
	}

	public InputNumber(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
		initListeners();
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		// Inflated without a parent and then added as this layout's child.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_inputnumber, null);
		ivIncrease = (ImageView) view.findViewById(R.id.iv_increase);
		ivDecrease = (ImageView) view.findViewById(R.id.iv_decrease);
		etNumber = (EditText) view.findViewById(R.id.et_number);
		addView(view);
	}

	/**
	 * 初始化页面监听
	 */
	private void initListeners() {
		ivDecrease.setOnClickListener(this);
		ivIncrease.setOnClickListener(this);
		// From here on, every text change runs the clamping watcher.
		etNumber.addTextChangedListener(textWatcher);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 超出范围时需要重置输入框文字
			boolean resetText = true;
			// Clearing the box sets value to minValue, and the text stays empty.
			if (TextUtils.isEmpty(s)) {
				value = minValue;
			} else {
				// Text that is not an int, such as a lone minus sign, throws NumberFormatException.
				// The box takes at most nine digits, so typed numbers always fit an int.
				value = Integer.valueOf(s.toString());

				// For example, with a range of 1 to 10, typing 15 sets value to 10 and rewrites
				// the text to "10", while typing 5 leaves the text as typed.
				if (value <= minValue) {
					value = minValue;
				} else if (value >= maxValue) {
					value = maxValue;
				} else {
					resetText = false;
				}

			}
			updateValue(resetText);
		}
	};

	/**
	 * 更新输入框的值并通知监听者
	 * 
	 * @param resetText
	 */
	private void updateValue(boolean resetText) {
		if (resetText) {
			// The watcher is detached so that setText does not call afterTextChanged again and
			// recurse.
			etNumber.removeTextChangedListener(textWatcher);
			// Empty text is not rewritten, so a cleared box stays empty even though value is now
			// minValue.
			if (!TextUtils.isEmpty(etNumber.getText().toString().trim())) {
				etNumber.setText(String.valueOf(value));
			}
			etNumber.addTextChangedListener(textWatcher);
		}
		// 更新光标
		etNumber.setSelection(etNumber.getText().toString().trim().length());
		// 通知监听者
		if (mListener != null) {
			// The listener fires after every edit, including ones that were clamped or cleared.
			mListener.onChange(value);
		}
	}

	public void setOnChangeNumberListener(OnChangeNumberListener listener) {
		this.mListener = listener;
	}

	/**
	 * 取得数字
	 * 
	 * @return
	 */
	public int getValue() {
		return value;
	}

	/**
	 * 设置数字
	 * 
	 * @param value
	 */
	public void setValue(int value) {
		// Does not clamp directly: setText runs the attached watcher, so setValue(200) with a
		// maximum of 100 leaves value and text at 100 and notifies the listener.
		this.value = value;
		etNumber.setText(String.valueOf(value));
	}

	/**
	 * 取得最小值
	 * 
	 * @return
	 */
	public int getMinValue() {
		return minValue;
	}

	/**
	 * 设置最小值
	 * 
	 * @param minValue
	 */
	public void setMinValue(int minValue) {
		// The current value is not re-checked here; the new bound applies at the next edit or
		// button press.
		this.minValue = minValue;
	}

	/**
	 * 取得最大值
	 * 
	 * @return
	 */
	public int getMaxValue() {
		return maxValue;
	}

	/**
	 * 设置最大值
	 * 
	 * @param maxValue
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_decrease:
			decrease();
			break;
		case R.id.iv_increase:
			increase();
			break;
		default:
			break;
		}
	}

	/**
	 * 减少
	 */
	private void decrease() {

		// At the lower bound the press does nothing and the listener is not called.
		if (value <= minValue) {
			return;
		}
		value--;
		// Detaches the watcher so the button's own text write is not clamped and reported a second
		// time.
		etNumber.removeTextChangedListener(textWatcher);
		etNumber.setText("" + value);
		etNumber.setSelection(String.valueOf(value).length());
		etNumber.addTextChangedListener(textWatcher);

		// 通知监听者
		if (mListener != null) {
			mListener.onChange(value);
		}
	}

	/**
	 * 增加
	 */
	private void increase() {
		// At the upper bound the press does nothing and the listener is not called.
		if (value >= maxValue) {
			return;
		}
		value++;
		etNumber.removeTextChangedListener(textWatcher);
		etNumber.setText("" + value);
		etNumber.setSelection(String.valueOf(value).length());
		etNumber.addTextChangedListener(textWatcher);
		// 通知监听者
		if (mListener != null) {
			mListener.onChange(value);
		}
	}
	/**
	 * <p>Description: 监听事件</p>
	 *
	 */
	public interface OnChangeNumberListener {
		void onChange(int value);
	}
}
