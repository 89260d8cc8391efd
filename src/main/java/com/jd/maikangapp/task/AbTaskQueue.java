package com.jd.maikangapp.task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's one task queue: items run in the order they were queued on a single worker thread.
 * For each item, get() runs on the worker, then update() on the main thread, and the next item's
 * get() starts only after that update() has run (screens share one json field between the items
 * they queue back to back).
 */
public class AbTaskQueue {
	private static final String TAG = "AbTaskQueue";
	private static AbTaskQueue instance;

	/** Keeps its own reference to each item, since callers reassign their fields after execute. */
	private final BlockingQueue<AbTaskItem> items = new LinkedBlockingQueue<AbTaskItem>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private AbTaskQueue() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						runItem(items.take());
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, TAG);
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized AbTaskQueue getInstance() {
		if (instance == null) {
			instance = new AbTaskQueue();
		}
		return instance;
	}

	/** Queues item behind those already queued. */
	public void execute(AbTaskItem item) {
		items.add(item);
	}

	private void runItem(AbTaskItem item) throws InterruptedException {
		final AbTaskListener listener = item.listener;
		try {
			listener.get();
		} catch (RuntimeException e) {
			// A failed item is dropped so that the items behind it still run.
			Log.e(TAG, "task failed", e);
			return;
		}
		runOnMainAndWait(new Runnable() {
			@Override
			public void run() {
				listener.update();
			}
		});
	}

	/**
	 * Posts task to the main thread and waits until it has run. If the main thread's queue drops
	 * the task unrun (as a test harness does when it resets the main looper between tests), the
	 * wait ends too, so the queue never stalls.
	 */
	private void runOnMainAndWait(final Runnable task) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicBoolean started = new AtomicBoolean();
		Object token = new Object();
		mainHandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				started.set(true);
				try {
					task.run();
				} finally {
					done.countDown();
				}
			}
		}, token, SystemClock.uptimeMillis());
		while (!done.await(100, TimeUnit.MILLISECONDS)) {
			if (!started.get() && !mainHandler.hasMessages(0, token)
					&& !done.await(1, TimeUnit.SECONDS) && !started.get()) {
				return;
			}
		}
	}
}
