package com.jd.maikangapp.task;

/**
 * The work of an AbTaskItem: get() runs on the queue's worker thread (network, parsing), then
 * update() runs on the main thread to show the result.
 */
public abstract class AbTaskListener {

	/** Runs on the worker thread. */
	public abstract void get();

	/** Runs on the main thread after get() has returned. */
	public abstract void update();
}
