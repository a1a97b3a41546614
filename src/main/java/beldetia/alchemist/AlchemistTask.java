package beldetia.alchemist;

import beldetia.alchemist.utils.AlchemistErrorDialog;

/**
 * A long job run by a wizard on its own thread: {@link #go(int)} runs {@link #initializeTask()},
 * {@link #calculate()} and {@link #finished()} in that order. The subclass reports its progress in
 * {@link #current} (0..100), reads {@link #canceled} to stop early and sets {@link #done} when the
 * work is exhausted; {@link #finished()} writes the final {@link #statMessage}.
 */
@Deprecated
public abstract class AlchemistTask implements Cloneable {

	/** Final status text, shown when the run has ended. */
	protected String statMessage;

	/** Set by {@link #stop()}; the subclass ends its work when it sees it. */
	protected volatile boolean canceled;

	/** Set by the subclass when there is no more work. */
	protected volatile boolean done;

	/** Progress, 0..100. */
	protected volatile int current;

	private volatile boolean running;
	private volatile long startTime;
	private volatile long endTime;
	private volatile long lengthOfTask;

	/**
	 * Prepares the run.
	 * @return the amount of work, in the units of {@link #current} (0 when nothing is to be done)
	 */
	protected abstract long initializeTask();

	/**
	 * Does the work; called after {@link #initializeTask()} on the task's thread.
	 */
	protected abstract void calculate();

	/**
	 * Called once at the end of every run, also after a failure or a stop.
	 */
	protected abstract void finished();

	/**
	 * Starts the run on a new thread with the given priority.
	 */
	public void go(int priority) {
		running = true;
		startTime = System.currentTimeMillis();
		endTime = 0;
		Thread thread = new Thread(() -> {
			try {
				lengthOfTask = initializeTask();
				calculate();
			} catch (RuntimeException e) {
				canceled = true;
				AlchemistErrorDialog.showError("The task failed", e);
			} finally {
				finished();
				endTime = System.currentTimeMillis();
				running = false;
			}
		}, getClass().getSimpleName());
		thread.setPriority(priority);
		thread.start();
	}

	/**
	 * Asks the running task to stop.
	 */
	public void stop() {
		canceled = true;
	}

	/**
	 * True from {@link #go(int)} until {@link #finished()} has returned.
	 */
	public boolean isRunning() {
		return running;
	}

	public int getCurrent() {
		return current;
	}

	public String getStatMessage() {
		return statMessage;
	}

	/**
	 * The time since the start (until the end, once the run has ended) as h:mm:ss.
	 */
	protected String calcTime() {
		return format((endTime == 0 ? System.currentTimeMillis() : endTime) - startTime);
	}

	public String getElapsedTime() {
		return calcTime();
	}

	/**
	 * The time left, extrapolated from the time taken for the progress so far, as h:mm:ss, or
	 * "unknown" before any progress.
	 */
	public String getEstimatedTime() {
		int progress = current;
		if (progress <= 0) {
			return "unknown";
		}
		long elapsed = (endTime == 0 ? System.currentTimeMillis() : endTime) - startTime;
		return format(Math.max(0, elapsed * (lengthOfTask - progress) / progress));
	}

	private static String format(long millis) {
		long seconds = millis / 1000;
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
