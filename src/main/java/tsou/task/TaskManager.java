/*
 * Runs Tasks on three fixed threads, and further tasks wait in a priority queue.
 */
package tsou.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务线程池：任务在主线程之外执行，等待中的任务优先级高的先执行
 */
public class TaskManager {
	private static final int POOL_SIZE = 3;
	private static TaskManager sInstance;

	/**
	 * Core size equals max size and the queue is unbounded, so the pool never grows past 3
	 * threads. Only waiting tasks are reordered, and tasks of equal priority have no set order.
	 */
	private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30,
			TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

	public static synchronized TaskManager getInstance() {
		if (sInstance == null) {
			sInstance = new TaskManager();
		}
		return sInstance;
	}

	public void submit(Task task) {
		mExecutor.execute(task);
	}
}
