package com.velnetor.rylib.common.util;

import android.os.AsyncTask;

import com.velnetor.rylib.common.http.task.NetProcessTask;

public class TaskUtil {

    /** Starts the task on the shared pool, so several requests may run at once. */
    public static void excuteAsyncTask(NetProcessTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
