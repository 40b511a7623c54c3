package com.drasator.core.app;

import java.util.ArrayList;

// Runs queued runnables one at a time; the next one starts once the current one is completed.
public class RunnableQueue
{
	private ArrayList<Runnable> pending = new ArrayList<Runnable>();
	private Runnable current;

	public void enqueue(Runnable runnable)
	{
		this.pending.add(runnable);
		runNext();
	}

	public synchronized void complete(Runnable runnable)
	{
		// Only the running entry may be completed; completing any other entry, or one never
		// enqueued, throws.
		if (runnable != this.current)
			throw new IllegalArgumentException("runnable mismatch. The given one is not the current one.");

		this.current = null;
		runNext();
	}

	private synchronized void runNext()
	{
		if (this.current == null && !this.pending.isEmpty())
		{
			this.current = this.pending.remove(0);
			// Runs synchronously while holding the lock; a runnable that calls complete on itself
			// starts the next entry recursively.
			this.current.run();
		}
	}
}
