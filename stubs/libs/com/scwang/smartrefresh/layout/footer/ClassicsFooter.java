// Stand-in for com.scwang.smartrefresh.layout.footer.ClassicsFooter (SmartRefreshLayout 1.1).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 经典加载更多Footer：在列表底部显示SmartRefreshLayout给出的加载状态文字
 */
public class ClassicsFooter extends TextView {

    /**
     * Only a centered text here; the library's footer adds an arrow and a progress image beside
     * it.
     */
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF666666);
    }
}
