package com.miletra.sg.system.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, in the order they were created.
 */
public class ActivityStackManager {

    private static ActivityStackManager mInstance;

    private List<Activity> mActivityStack = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        if (null == mInstance) {
            mInstance = new ActivityStackManager();
        }
        return mInstance;
    }

    private ActivityStackManager() {
    }

    public void addActivity2Stack(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * Called as the activity is destroyed, so it is only taken off the stack; finishing it here
     * would also close the screen recreated after a configuration change.
     */
    public void finishActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public void finishAllActivity() {
        // A copy is walked, because a finishing activity may remove itself from the stack.
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityStack.clear();
    }
}
