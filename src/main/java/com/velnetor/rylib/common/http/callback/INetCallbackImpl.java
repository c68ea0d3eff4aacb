package com.velnetor.rylib.common.http.callback;

/**
 * Work of a NetProcessTask: doInBackground runs off the main thread, onPostExecute on it.
 */
public abstract class INetCallbackImpl {

    public abstract Object doInBackground(int taskId, Object... params);

    public void onPostExecute(int taskId, Object result) {
    }
}
