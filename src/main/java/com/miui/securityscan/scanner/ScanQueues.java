/*
 * Keeps one unbounded blocking queue of ScanProgress per ScanCategory, all created up front.
 * Producers call enqueue and consumers read from getQueue.
 */
package com.miui.securityscan.scanner;

import scanresult.ScanEventDispatcher.ScanCategory;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ScanQueues {
	private Map<ScanCategory, BlockingQueue<ScanProgress>> queues;

	public ScanQueues() {
		queues = new ConcurrentHashMap<ScanCategory, BlockingQueue<ScanProgress>>();
		ScanCategory[] categories = ScanCategory.values();
		for (ScanCategory category : categories) {
			queues.put(category, new LinkedBlockingQueue<ScanProgress>());
		}
	}

	protected void clearQueues() {
		ScanCategory[] categories = ScanCategory.values();
		for (ScanCategory category : categories) {
			// Empties each queue but keeps the same queue objects, so consumers holding a
			// reference stay attached.
			queues.get(category).clear();
		}
	}

	protected BlockingQueue<ScanProgress> getQueue(ScanCategory category) {
		return queues.get(category);
	}

	protected void enqueue(ScanCategory category, ScanProgress data) {
		try {
			// Put never waits for space on an unbounded queue. An interrupt is rethrown unchecked.
			queues.get(category).put(data);
		} catch (InterruptedException e) {
			throw ScanQueues.<RuntimeException>sneakyThrow(e);
		}
	};

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the checked exception propagates undeclared; the return type lets
		// callers write throw.
		throw (T) thrown;
	}

}
