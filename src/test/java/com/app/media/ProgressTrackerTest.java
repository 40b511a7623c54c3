/*
 * Checks ProgressTracker by building a tracker whose step runner and listener append tokens to one
 * shared events log, so each test compares the whole call order as one string. A step either
 * answers at once inside run, or has its callback parked in pending for the test to answer later.
 * The log shows onStart firing before every step, not only once.
 */
package com.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProgressTrackerTest {
	private final StringBuilder events = new StringBuilder();
	private final List<ProgressTracker.StepCallback> pending = new ArrayList<ProgressTracker.StepCallback>();

	/**
	 * With answerAtOnce false the callback is only stored, so the tracker stays waiting after its
	 * first run; the start-twice and cancel tests rely on acting while it waits there.
	 */
	private ProgressTracker tracker(int max, final boolean answerAtOnce) {
		ProgressTracker tracker = new ProgressTracker(max, new ProgressTracker.StepRunner() {
			@Override
			public void run(int index, ProgressTracker.StepCallback cb) {
				events.append("run").append(index).append(' ');
				if (answerAtOnce) {
					cb.onResult(index, true);
				} else {
					pending.add(cb);
				}
			}
		});
		tracker.setListener(new ProgressTracker.StepListener() {
			public void onStart() { events.append("start "); }
			public void onStep() { events.append("step "); }
			public void onFinish() { events.append("finish"); }
		});
		return tracker;
	}

	@Test
	public void startingTwiceFails() {
		ProgressTracker tracker = tracker(2, false);
		tracker.start();
		try {
			tracker.start();
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals("start run0 ", events.toString());
	}

	@Test
	public void cancelStopsTheRemainingStepsAndNeverFinishes() {
		ProgressTracker tracker = tracker(3, false);
		tracker.start();
		tracker.cancel();
		// A result that arrives after cancel counts no step, leaves progress at 0 and queues no
		// further run, so pending still holds its single entry.
		pending.get(0).onResult(0, true);
		assertEquals("start run0 ", events.toString());
		assertEquals(0, tracker.getProgress());
		assertEquals(1, pending.size());
	}

	@Test
	public void finishesOnceAfterEveryStep() {
		ProgressTracker tracker = tracker(2, true);
		tracker.start();
		assertEquals("start run0 step start run1 step finish", events.toString());
		assertEquals(2, tracker.getProgress());

		events.setLength(0);
		// With max 0, start reports finish alone, with no start or step event before it.
		tracker(0, true).start();
		assertEquals("finish", events.toString());
	}
}
