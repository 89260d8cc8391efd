package com.jd.maikangapp.task;

/**
 * One job for AbTaskQueue; its listener says what to do.
 */
public class AbTaskItem {
	public AbTaskListener listener;
}
