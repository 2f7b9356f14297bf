/*
 * A single process-wide bounded buffer of strings guarded by one lock. push waits while 5000 items
 * are held, then adds at the front. takeAll waits for at least one item, then drains all of them
 * into a new list, newest first, and wakes a waiting pusher.
 */
package com.fenvezo.sdk.util;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LogQueue {
	private static LogQueue instance = new LogQueue();

	private LogQueue() {
	}

	public static LogQueue getInstance() {
		return instance;
	}

	private LinkedList<String> items = new LinkedList<String>();
	private Lock lock = new ReentrantLock();
	private Condition notFull = lock.newCondition();
	private Condition notEmpty = lock.newCondition();

	public void push(String apkPath) {
		lock.lock();
		try {
			// If the wait is interrupted, the exception is printed and the item is dropped.
			while (items.size() == 5000) {
				notFull.await();
			}
			items.addFirst(apkPath);
			notEmpty.signal();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public boolean isEmpty() {
		return items == null || items.size() == 0;
	}

	public LinkedList<String> takeAll() {
		lock.lock();
		LinkedList<String> list = new LinkedList<String>();
		try {
			// If this wait is interrupted, the returned list is empty.
			while (items.size() == 0) {
				notEmpty.await();
			}
			list.addAll(items);
			items.clear();
			notFull.signal();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return list;
	}
}
