/*
 * Keeps a list of HttpRequestTasks for each context, filled as BaseRequest sends and emptied as
 * tasks end. add and remove hold the map's lock throughout, and cancelAll takes the context's
 * whole list out of the map before cancelling each task.
 */
package com.zentero.framework.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests running for each context, so that a page can cancel its own.
 */
public class HttpManager {
    /**
     * The map holds its contexts strongly. An entry stays until its list empties or cancelAll
     * takes it.
     */
    private static final Map<Context, List<HttpRequestTask>> tasks = new HashMap<>();

    static void add(Context context, HttpRequestTask task) {
        synchronized (tasks) {
            List<HttpRequestTask> list = tasks.get(context);
            if (list == null) {
                list = new ArrayList<>();
                tasks.put(context, list);
            }
            list.add(task);
        }
    }

    static void remove(Context context, HttpRequestTask task) {
        synchronized (tasks) {
            List<HttpRequestTask> list = tasks.get(context);
            if (list != null) {
                list.remove(task);
                // Dropping an emptied list means no context is kept once its last task is gone.
                if (list.isEmpty()) {
                    tasks.remove(context);
                }
            }
        }
    }

    /** Cancels every request running for the context; each listener hears onCancel. */
    public static void cancelAll(Context context) {
        List<HttpRequestTask> list;
        synchronized (tasks) {
            // The list leaves the map under the lock, and the tasks are cancelled outside it. A
            // task that then calls remove as it ends finds no list and changes nothing.
            list = tasks.remove(context);
        }
        if (list != null) {
            for (HttpRequestTask task : list) {
                task.cancel();
            }
        }
    }
}
