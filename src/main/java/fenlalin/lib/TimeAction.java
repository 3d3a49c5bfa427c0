package fenlalin.lib;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

/**
 * An action that works off the event thread and then finishes on it, but not before a minimum
 * duration has passed since its start.
 */
public abstract class TimeAction {

	/** Counts the calls of cancelAll; an action started before one is not finished. */
	private static final AtomicInteger generation = new AtomicInteger();

	private final long minDuration;

	/**
	 * @param minDuration minimum duration in milliseconds
	 */
	public TimeAction(long minDuration) {
		this.minDuration = minDuration;
	}

	/**
	 * Runs in a thread of its own.
	 */
	public abstract void doAction();

	/**
	 * Runs on the event thread after doAction.
	 */
	public abstract void afterAction();

	/**
	 * Keeps every action started so far from running its afterAction (e.g. a new game starts).
	 */
	public static void cancelAll() {
		generation.incrementAndGet();
	}

	public static void run(final TimeAction action) {
		// Read on the calling thread, so a cancelAll after this point keeps afterAction from
		// running.
		final int started = generation.get();
		Thread thread = new Thread(() -> {
			long start = System.currentTimeMillis();
			// If doAction throws, the thread ends and afterAction never runs.
			action.doAction();
			// Only the rest is slept. E.g. 500 ms minimum and 200 ms work sleeps 300 ms; longer
			// work gives no sleep.
			long rest = action.minDuration - (System.currentTimeMillis() - start);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					// Keeps the interrupt flag; afterAction is still scheduled, only earlier.
					Thread.currentThread().interrupt();
				}
			}
			SwingUtilities.invokeLater(() -> {
				if (started == generation.get()) {
					action.afterAction();
				}
			});
		}, "TimeAction");
		// A daemon thread, so a pending action does not keep the JVM running on exit.
		thread.setDaemon(true);
		thread.start();
	}

}
