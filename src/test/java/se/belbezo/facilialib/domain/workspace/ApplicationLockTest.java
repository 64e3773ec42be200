package se.belbezo.facilialib.domain.workspace;

import static org.junit.Assert.fail;

import org.junit.Test;

public class ApplicationLockTest {

	/**
	 * While one instance holds the lock a second cannot take it; after unlock it can.
	 */
	@Test
	public void theLockIsHeldUntilUnlocked() throws LockException {
		// Both locks use the same name, "locktest", so the second one conflicts with the first.
		ApplicationLock first = new ApplicationLock("locktest");
		ApplicationLock second = new ApplicationLock("locktest");
		first.lock();
		try {
			second.lock();
			fail("The application was locked twice");
		} catch (LockException expected) {
		} finally {
			// Unlocking in finally frees the lock even when the assertion fails, so the later lock
			// and other tests can still take it.
			first.unlock();
		}
		second.lock();
		second.unlock();
	}
}
