package com.velnetor.rylib.wallet.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * The wallet screens that are open, newest on top.
 */
public class ActivityStackManager {

    private static final ActivityStackManager instance = new ActivityStackManager();

    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The newest open screen of this class, or null. */
    public <T extends Activity> T findActivity(Class<T> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == cls) {
                return cls.cast(activity);
            }
        }
        return null;
    }
}
