package se.belbezo.facilialib.benchmark;

import se.belbezo.facilialib.util.StringUtil;

/**
 * Stopwatch for timing work: the elapsed time runs from start to stop, or to now while running.
 */
public class Clock {

	private long startTime;
	/**
	 * -1 marks the clock as running: getTime uses the current time until stop is called. start
	 * must be called first, since startTime is 0 before it.
	 */
	private long stopTime = -1;

	public void start() {
		startTime = System.currentTimeMillis();
		stopTime = -1;
	}

	public void stop() {
		// Calling stop again moves the stop time forward.
		stopTime = System.currentTimeMillis();
	}

	public long getTime() {
		return (stopTime < 0 ? System.currentTimeMillis() : stopTime) - startTime;
	}

	/**
	 * The elapsed time in short form, e.g. "350 ms" or "1.5s".
	 */
	public String getFormattedTime() {
		return StringUtil.getFormattedTimeShort(getTime());
	}
}
