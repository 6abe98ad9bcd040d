/*
 * Shared counter guarded by its own monitor. decrease blocks while the count is below the request,
 * and increase raises the count and wakes all waiters to check again.
 */
package connect;

import arch.Uint32;

public class WindowSize {
	private long size = 0;

	public WindowSize() {
	}

	public WindowSize(long initialSize) {
		size = initialSize;
	}

	public synchronized void decrease(long decrement) throws InterruptedException {
		// A loop rather than an if, because one increase may still leave too little; for example,
		// size 100 with decrease(150) and then increase(20) gives 120, so the caller waits again.
		while (size < decrement) {
			System.out.println("Waiting for server data window size increase.");
			wait();
		}

		size -= decrement;
	}

	public synchronized void increase(long increment) throws WindowAdjustException {
		long newValue = size + increment;
		if (newValue > Uint32.MAX_VALUE) {
			throw new WindowAdjustException("Window Size Adjustment overflow.");
		}
		size = newValue;
		notifyAll();
	}

	public synchronized long value() {
		return size;
	}
}
