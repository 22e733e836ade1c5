/*
 * Rejects any edit whose resulting text is not a non-negative amount with at most two decimals and
 * no leading zero, or whose value exceeds mMaxValue. Returning null keeps the edit and "" drops
 * it.
 */
package com.miletra.sg.widget.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只能输入数字和一个小数点，最多两位小数，且不大于给定的最大值
 */
public class CashierInputFilter implements InputFilter {
    private final double mMaxValue;

    public CashierInputFilter(double maxValue) {
        mMaxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 删除总是允许
        if (start == end) {
            return null;
        }
        // The text as it would read after the edit: "12.3" with "4" typed at the end gives
        // "12.34", which is accepted, and one more digit gives "12.345", which is rejected.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (!result.matches("(0|[1-9]\\d*)(\\.\\d{0,2})?") || Double.parseDouble(result) > mMaxValue) {
            return "";
        }
        return null;
    }
}
