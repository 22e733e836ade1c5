/*
 * Base class for the app's fragments. It tracks whether the fragment has been destroyed. It posts
 * work to a handler that every instance shares, and skips that work once the fragment is detached.
 * It keeps the async tasks it starts so they can all be cancelled together, and routes the base
 * class's destroyTasks hook to that cancellation. It also supplies slide-left transition animation
 * ids and shows inline field errors in white text.
 */
package com.miletra.sg.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import com.miletra.sg.R;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.corebase.BaseFragment;

public abstract class CustomFragment extends BaseFragment {
    /**
     * Static, so one handler serves all instances; the no-argument constructor binds it to the
     * looper of the thread that first initializes this class.
     */
    private static final Handler handler = new Handler();
    private boolean destroyed;
    private int containerId;

    protected final boolean isDestroyed() {
        return destroyed;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int container_id) {
        this.containerId = container_id;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset here, so the flag reads false from activity creation until onDestroy.
        this.destroyed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
    }

    protected final Handler getHandler() {
        return handler;
    }

    protected final void postRunnable(final Runnable runnable) {
        // Wrapping defers the isAdded check to run time, so a runnable queued while attached is
        // dropped if the fragment detaches before it runs.
        handler.post(new Runnable() {
            public void run() {
                // skip the runnable once the fragment is no longer attached
                if (!CustomFragment.this.isAdded()) {
                    return;
                }
                runnable.run();
            }
        });
    }

    protected final void postDelayed(final Runnable runnable, long delay) {
        // Same check as postRunnable, made only after the delay in milliseconds has passed.
        handler.postDelayed(new Runnable() {
            public void run() {
                // skip the runnable once the fragment is no longer attached
                if (!CustomFragment.this.isAdded()) {
                    return;
                }
                runnable.run();
            }
        }, delay);
    }

    private List<AsyncTask<Void, Void, Object>> mAsyncTasks;

    protected void addAsyncTask(AsyncTask<Void, Void, Object> task) {
        if (this.mAsyncTasks == null) {
            this.mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Object>>();
        }

        // execute() starts the task at once and returns that same task, so the list holds tasks
        // already running.
        this.mAsyncTasks.add(task.execute());
    }

    protected void clearAsyncTask() {
        if (this.mAsyncTasks == null) return;

        for (AsyncTask<Void, Void, Object> task : this.mAsyncTasks) {
            if (task != null && !task.isCancelled()) {
                // Passing true lets a running background thread be interrupted; the list is then
                // emptied so later tasks form a fresh batch.
                task.cancel(true);
            }
        }
        this.mAsyncTasks.clear();
    }

    @Override
    public void destroyTasks() {
        this.clearAsyncTask();
    }

    @Override
    public int[] getOpenTransitionAnimIds() {
        return new int[]{R.anim.slide_in_left, R.anim.slide_out_left};
    }

    protected void showErrorTips(TextView textView, String error) {
        // Making the view focusable lets requestFocus succeed, so the error popup can show on a
        // plain TextView.
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.requestFocus();
        textView.setError(Html.fromHtml("<font color='white'>" + error + "</font>"));
    }

    protected void showErrorTips(EditText editText, String error) {
        editText.requestFocus();
        editText.setError(Html.fromHtml("<font color='white'>" + error + "</font>"));
    }
}
