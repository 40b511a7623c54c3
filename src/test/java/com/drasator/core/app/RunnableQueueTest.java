/*
 * Pins down RunnableQueue: entries run one at a time in enqueue order, the first one immediately,
 * and only completing the running entry starts the next. Completing a waiting entry throws
 * IllegalArgumentException.
 */
package com.drasator.core.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RunnableQueueTest {
    @Test
    public void runsOneAtATimeInOrderAndRejectsCompletingAnotherEntry() {
        final List<String> ran = new ArrayList<String>();
        RunnableQueue queue = new RunnableQueue();
        Runnable first = () -> ran.add("first");
        Runnable second = () -> ran.add("second");

        queue.enqueue(first);
        queue.enqueue(second);
        assertEquals(List.of("first"), ran);

        try {
            queue.complete(second);
            throw new AssertionError("completing a waiting entry must throw");
        } catch (IllegalArgumentException expected) {
        }

        queue.complete(first);
        assertEquals(List.of("first", "second"), ran);
    }

    @Test
    public void anUpdateCheckOrLaunchWithNothingToShowLeavesTheRunningEntryCurrent() {
        // AdLauncher's load and show with null must leave the dialog entry running, so that
        // completing it afterwards does not throw.
        AdLauncher launcher = new AdLauncher();
        Runnable dialog = () -> { };
        launcher.getQueue().enqueue(dialog);
        launcher.load(null);
        launcher.show(null);
        launcher.getQueue().complete(dialog);
    }
}
