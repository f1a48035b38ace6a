/*
 * A pool of five threads is created on first use and shared by every caller. Further tasks wait in
 * its queue.
 */
package com.sina.mgp.framework.resource;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求用的线程池
 */
public class ThreadPoolFactory {
	private static ExecutorService defaultPool;

	public static synchronized Executor defaultInstance() {
		if (defaultPool == null) {
			defaultPool = Executors.newFixedThreadPool(5);
		}
		return defaultPool;
	}
}
