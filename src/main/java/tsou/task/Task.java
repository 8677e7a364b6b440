/*
 * A Runnable whose run calls doTask, ordered so that TaskManager's queue hands out higher
 * priorities first.
 */
package tsou.task;

/**
 * 后台任务，由TaskManager按优先级执行
 */
public abstract class Task implements Runnable, Comparable<Task> {
	public static final int TASK_PRIORITY_LOW = 0;
	public static final int TASK_PRIORITY_NORMAL = 5;
	public static final int TASK_PRIORITY_HIGH = 10;

	private int mPriority;

	public Task(int priority) {
		mPriority = priority;
	}

	protected abstract void doTask();

	@Override
	public void run() {
		doTask();
	}

	/**
	 * HIGH against NORMAL gives 5 - 10 = -5, so HIGH sorts first.
	 */
	@Override
	public int compareTo(Task another) {
		// 优先级高的排在前面
		return another.mPriority - mPriority;
	}
}
