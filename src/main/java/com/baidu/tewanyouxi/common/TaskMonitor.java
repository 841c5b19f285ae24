/*
 * Registers a broadcast receiver for the given actions and forwards each matching broadcast's
 * action and Intent to one TaskListener. unregister must follow register on the same instance, and
 * it clears the listener, receiver and context references.
 */
package com.baidu.tewanyouxi.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听指定广播并回调给 TaskListener
 */
public class TaskMonitor {

    public interface TaskListener {

        void callTaskAction(String action, Intent intent);
    }

    private class TaskReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null listener drops the broadcast silently.
            if (listener != null) {
                String action = intent.getAction();
                listener.callTaskAction(action, intent);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    private Context context;

    private TaskListener listener;

    private TaskReceiver receiver;

    public TaskMonitor(Context context) {
        this.context = context;
    }

    /**
     * 注册广播
     */
    public void register(TaskListener listener, String... actions) {
        this.listener = listener; 
        // Each call creates a new receiver and replaces the fields, so calling register twice
        // without unregister leaves the first receiver registered.
        receiver = new TaskReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(receiver, filter);
    }

    // 请保证已调用register()
    public void unregister() {
        // Does nothing if register was never called or unregister has already run.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            listener = null;
            receiver = null;
            context = null;
        }
    }

}
