/*
 * Callback through which Task returns its response text and task number.
 */
package com.velvovia.vod.asyncs;

public interface TaskListner {
     void onTaskFinish(String data, int taskNomber);
}
