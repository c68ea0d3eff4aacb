package com.velnetor.rylib.common.http.task;

import android.content.Context;
import android.os.AsyncTask;

import com.velnetor.rylib.common.http.callback.INetCallbackImpl;

/**
 * Runs an INetCallbackImpl: its doInBackground on a worker thread, its onPostExecute on the main
 * thread with the result.
 */
public class NetProcessTask extends AsyncTask<Object, Void, Object> {

    private static final int TASK_ID = 0;

    private final INetCallbackImpl callback;
    private final Object param;

    public NetProcessTask(Context context, INetCallbackImpl callback, Object param) {
        this.callback = callback;
        this.param = param;
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (param == null) {
            return callback.doInBackground(TASK_ID);
        }
        return callback.doInBackground(TASK_ID, param);
    }

    @Override
    protected void onPostExecute(Object result) {
        callback.onPostExecute(TASK_ID, result);
    }
}
