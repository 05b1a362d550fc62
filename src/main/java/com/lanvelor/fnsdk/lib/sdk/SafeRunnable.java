/*
 * Wraps a task so that any Throwable it throws is printed instead of reaching the Handler that
 * runs it.
 */
package com.lanvelor.fnsdk.lib.sdk;

/**
 * 
 * 安全执行的runnable
 * 
 */
final class SafeRunnable implements Runnable {

	final Runnable task;

	SafeRunnable(Runnable task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.run();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
