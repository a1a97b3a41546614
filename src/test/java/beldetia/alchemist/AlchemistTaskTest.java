/*
 * Checks the lifecycle of AlchemistTask through a subclass that counts its hook calls. A run that
 * ends by itself must call initializeTask, calculate and finished once each and end with done set.
 * A cloned endless run must keep running until stop, then end with canceled set, done unset and
 * finished called once.
 */
package beldetia.alchemist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

@Deprecated
class AlchemistTaskTest {

	/** Counts to 100, or waits for stop() when told to. */
	private static class CountingTask extends AlchemistTask {
		final AtomicInteger initialized = new AtomicInteger();
		final AtomicInteger calculated = new AtomicInteger();
		final AtomicInteger finishedCalls = new AtomicInteger();
		final boolean endless;

		CountingTask(boolean endless) {
			this.endless = endless;
		}

		@Override
		protected long initializeTask() {
			initialized.incrementAndGet();
			return 100;
		}

		@Override
		protected void calculate() {
			calculated.incrementAndGet();
			// Without the endless flag, current reaches 100 and done ends the loop. In endless
			// mode only canceled can end it, and the test expects stop to set it.
			while (!canceled && !done) {
				if (!endless && ++current == 100) {
					done = true;
				}
				Thread.onSpinWait();
			}
		}

		@Override
		protected void finished() {
			finishedCalls.incrementAndGet();
			statMessage = canceled ? "canceled" : "done";
		}
	}

	private static void waitForEnd(AlchemistTask task) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, before asserting the task has ended.
		for (int i = 0; i < 500 && task.isRunning(); i++) {
			Thread.sleep(10);
		}
		assertFalse(task.isRunning());
	}

	@Test
	void runsInitializeCalculateAndFinishedOnceAndCanBeStopped() throws Exception {
		CountingTask task = new CountingTask(false);
		task.go(Thread.NORM_PRIORITY);
		waitForEnd(task);
		assertEquals(1, task.initialized.get());
		assertEquals(1, task.calculated.get());
		assertEquals(1, task.finishedCalls.get());
		assertTrue(task.done);
		assertEquals("done", task.getStatMessage());
		assertEquals("0:00:00", task.getEstimatedTime());

		// The cast checks that clone returns the same subclass; the run then goes on the copy.
		CountingTask endless = (CountingTask) new CountingTask(true).clone();
		endless.go(Thread.MIN_PRIORITY);
		// Checked right after go returns, so the task must already count as running at that point.
		assertTrue(endless.isRunning());
		endless.stop();
		waitForEnd(endless);
		assertTrue(endless.canceled);
		assertFalse(endless.done);
		assertEquals(1, endless.finishedCalls.get());
		assertEquals("canceled", endless.getStatMessage());
	}
}
