/*
 * Base activity for the app's screens. Its onCreate registers the activity with
 * ActivityStackManager, and it keeps each AsyncTask started through addAsyncTask so that
 * destroyTasks can cancel them all before handing the activity back to the stack manager. It also
 * supplies slide transitions, error tips on input fields, a foreground check and soft keyboard
 * helpers. The password and order screens start every network request through addAsyncTask.
 */
package com.miletra.sg.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.system.manager.ActivityStackManager;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.corebase.BaseActivity;

/**
 * Activity基类封装
 */
public abstract class CustomActivity extends BaseActivity {
    /**
     * Tasks started through addAsyncTask; null until the first one is added.
     */
    private List<AsyncTask<Void, Void, Object>> mAsyncTasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is registered before the base class's onCreate runs.
        ActivityStackManager.getInstance().addActivity2Stack(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 添加异步任务
     */
    protected void addAsyncTask(AsyncTask<Void, Void, Object> asyncTask) {
        if (mAsyncTasks == null) {
            mAsyncTasks = new ArrayList<>();
        }
        // execute() starts the task at once and returns that same task, which is what gets stored;
        // passing a task that was already executed makes execute() throw IllegalStateException.
        mAsyncTasks.add(asyncTask.execute());
    }

    /**
     * 停止并清除异步任务
     */
    protected void clearAsyncTask() {
        if (mAsyncTasks == null) {
            return;
        }

        // Cancels each stored task not yet cancelled, allowing interruption, then empties the
        // list; cancel on a task that already finished has no effect.
        for (AsyncTask<Void, Void, Object> task : mAsyncTasks) {
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
        }

        mAsyncTasks.clear();
    }

    /**
     * 判断当前Activity是否在前台
     */
    protected boolean isForeground() {
        boolean isForeground = false;

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks only for the most recent task and compares its top activity's class name with this
        // class, so any instance of the same class on top counts as foreground.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ComponentName cn = runningTaskInfos.get(0).topActivity;
            if (this.getClass().getName().equals(cn.getClassName())) {
                isForeground = true;
            }
        }
        return isForeground;
    }

    /**
     * 打开Activity的动画效果
     */
    @Override
    public int[] getOpenTransitionAnimIds() {
        return new int[]{R.anim.slide_in_left, R.anim.slide_out_left};
    }

    /**
     * 关闭Activity的动画效果
     */
    @Override
    public int[] getCloseTransitionAnimIds() {
        return new int[]{R.anim.slide_in_right, R.anim.slide_out_right};
    }

    /**
     * 以白色字体显示输入框的错误提示
     */
    protected void showErrorTips(TextView et, String errorTips) {
        // A plain TextView is made focusable first so that requestFocus can move focus to it
        // before the error is set.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // The tip is concatenated into the HTML unescaped, so any markup inside errorTips is
        // interpreted by Html.fromHtml.
        et.setError(Html.fromHtml("<font color='white'>" + errorTips + "</font>"));
    }

    protected void showErrorTips(EditText et, String errorTips) {
        et.requestFocus();
        et.setError(Html.fromHtml("<font color='white'>" + errorTips + "</font>"));
    }


    @Override
    public void destroyTasks() {
        // Cancels this activity's tasks before handing it to ActivityStackManager.finishActivity.
        clearAsyncTask();
        ActivityStackManager.getInstance().finishActivity(this);
    }

    @Override
    protected void showKeyboard(boolean open) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (open) {
            // With no focused view, showing toggles the keyboard with SHOW_FORCED; hiding needs a
            // focused view's window token and does nothing without one.
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void showKeyboardDelayed(final View viewToFocus) {
        if (viewToFocus != null) {
            viewToFocus.requestFocus();
        }

        // After 200 ms the keyboard opens only if the given view still holds focus, or if no view
        // was given.
        getHandler().postDelayed(new Runnable() {
            public void run() {
                if (viewToFocus == null || viewToFocus.isFocused()) {
                    showKeyboard(true);
                }
            }
        }, 200);
    }

}
