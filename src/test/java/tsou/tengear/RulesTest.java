/*
 * Plain JUnit checks of static helpers and the task pool. Covers HelpClass string, distance and
 * time formatting; CheckNetTip status-code handling; the MyThread singleton; the per-type request
 * names in CONST; and TaskManager's priority order.
 */
package tsou.tengear;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.junit.Test;

import tsou.constant.CONST;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.thread.MyThread;
import tsou.utils.CheckNetTip;
import tsou.utils.HelpClass;

/** Rules that need no Android (plain JUnit). */
public class RulesTest {
	@Test
	public void helpClass() {
		assertTrue(HelpClass.isEmpty(null) && HelpClass.isEmpty(""));
		// Whitespace does not count as empty.
		assertFalse(HelpClass.isEmpty(" "));
		// Equality is by content and null-safe: two nulls are equal, but one null is not equal to
		// a value.
		assertTrue(HelpClass.isEqual(null, null) && HelpClass.isEqual("a", new String("a")));
		assertFalse(HelpClass.isEqual(null, "a") || HelpClass.isEqual("a", null) || HelpClass.isEqual("a", "b"));
		// One degree of longitude at the equator is about 111.2 km; identical points give exactly
		// 0.
		assertEquals(111.2, HelpClass.distance(0, 0, 0, 1), 0.001);
		assertEquals(0, HelpClass.distance(34.41, 115.65, 34.41, 115.65), 0);
		Locale locale = Locale.getDefault();
		// German formatting writes a decimal comma, so getting the same result here shows distance
		// does not depend on the default locale.
		Locale.setDefault(Locale.GERMANY); // writes 111,20
		try {
			assertEquals(111.2, HelpClass.distance(0, 0, 0, 1), 0.001);
		} finally {
			Locale.setDefault(locale);
		}
		// stringForTime takes milliseconds: 3725000 ms is 1 h 2 min 5 s, with the hour unpadded
		// and left out when zero.
		assertEquals("1:02:05", HelpClass.stringForTime(3725000));
		assertEquals("01:05", HelpClass.stringForTime(65000));
		// getFormattedTime takes seconds and pads the hour to two digits.
		assertEquals("01:02:05", HelpClass.getFormattedTime(3725));
		assertEquals("02:05", HelpClass.getFormattedTime(125));
	}

	@Test
	public void setMKEventIsTrueOnlyForFailureCodes() {
		CheckNetTip tip = new CheckNetTip(null);
		// setMKEvent must return false for each of these codes, and true for 404, 0 and -1.
		for (int ok : new int[] { 200, 2, 3, 300, 100 }) {
			assertFalse(tip.setMKEvent(ok));
		}
		assertTrue(tip.setMKEvent(404) && tip.setMKEvent(0) && tip.setMKEvent(-1));
	}

	@Test
	public void myThreadIsOneSharedInstance() {
		MyThread.getMyThread().helpStr = "help";
		assertSame(MyThread.getMyThread(), MyThread.getMyThread());
		assertEquals("help", MyThread.getMyThread().helpStr);
	}

	@Test
	public void requestStrOfEveryType() {
		String[][] cases = { { "1", "News" }, { "2", "News" }, { "3", "Pro" }, { "4", "Company" }, { "5", "Group" },
				{ "6", "Show" }, { "7", "Needs" }, { "8", "News" }, { "9", "News" }, { "100", "News" },
				{ "101", "Pro" }, { null, "News" } };
		for (String[] c : cases) {
			// The type is the assert message, so a failure names its case. Types 8, 9, 100 and
			// null all expect News.
			assertEquals(c[0], c[1], CONST.getRequestStr(c[0]));
		}
	}

	@Test
	public void taskManagerRunsHigherPriorityFirst() throws Exception {
		// gate holds the blocking tasks; running counts tasks that have started or recorded their
		// priority.
		final Semaphore gate = new Semaphore(0);
		final Semaphore running = new Semaphore(0);
		final List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < 3; i++) {
			TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_NORMAL) {
				@Override
				protected void doTask() {
					running.release();
					gate.acquireUninterruptibly();
				}
			});
		}
		// Waits until all three blockers are running, so the pool's threads are taken and the next
		// three tasks queue.
		running.acquire(3);
		for (final int p : new int[] { Task.TASK_PRIORITY_LOW, Task.TASK_PRIORITY_HIGH, Task.TASK_PRIORITY_NORMAL }) {
			TaskManager.getInstance().submit(new Task(p) {
				@Override
				protected void doTask() {
					synchronized (order) {
						order.add(p);
					}
					running.release();
				}
			});
		}
		gate.release(1); // one free thread takes the queue in order
		// Waits for the three queued tasks to record themselves, then releases the other two
		// blockers.
		running.acquire(3);
		gate.release(2);
		// Queued in the order low, high, normal, the tasks must run high, normal, low.
		assertEquals(List.of(Task.TASK_PRIORITY_HIGH, Task.TASK_PRIORITY_NORMAL, Task.TASK_PRIORITY_LOW), order);
	}
}
