/*
 * Runs a fixed number of asynchronous steps one after another. start calls advance, which hands
 * the current index to the StepRunner and waits for its StepCallback, then increments progress and
 * advances again until progress reaches max. A StepListener is told before each step, after each
 * step and once at the end. ProgressViewUpdater is such a listener: it mirrors progress into
 * optional views and shows a toast at the end. cancel sets a flag that stops further steps and
 * makes any pending callback do nothing.
 */
package com.app.media;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class ProgressTracker {
	private StepRunner callback;
	private int max;
	private int progress;
	/**
	 * Never cleared, so a cancelled tracker cannot resume and onFinish is not called for it.
	 */
	private boolean cancelled;
	private boolean started;
	private StepListener listener = new NoOpListener();

	public interface StepRunner {
		void run(int index, StepCallback cb);
	}

	public interface StepCallback {
		void onResult(int index, boolean status);
	}

	public interface StepListener {
		void onStart();

		void onStep();

		void onFinish();
	}

	/**
	 * Empty implementation that derived classes can override.
	 */
	public static class NoOpListener implements StepListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onStep() {
		}

		@Override
		public void onFinish() {
		}
	}

	public ProgressTracker(final int max, final StepRunner callback) {
		this.max = max;
		this.callback = callback;
	}

	public void setListener(final StepListener listener) {
		this.listener = listener;
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	private void requestStep(final int index, final StepCallback cb) {
		callback.run(index, cb);
	}

	/**
	 * A tracker can be started only once; a second call throws even after it has finished.
	 */
	public void start() {
		if (started) {
			throw new IllegalStateException("already started");
		}
		started = true;
		advance();
	}

	public void cancel() {
		cancelled = true;
	}

	protected void advance() {
		if (cancelled) {
			return;
		}
		// With max 0, start goes straight to onFinish and runs no step. With max 2, steps 0 and 1
		// run, then progress 2 triggers onFinish.
		if (progress >= max) {
			listener.onFinish();
		} else {
			listener.onStart();
			// The reported index and status are ignored, so progress advances by one on any
			// result. If the runner calls back synchronously, advance recurses, and the call depth
			// grows with max.
			requestStep(getProgress(), new StepCallback() {
				@Override
				public void onResult(final int index, final boolean status) {
					if (!cancelled) {
						progress += 1;
						listener.onStep();
						advance();
					}
				}
			});
		}
	}

	public abstract static class ProgressViewUpdater extends NoOpListener {

		protected abstract void prepare();

		protected abstract CharSequence getMessage(int index);

		protected abstract CharSequence formatMessage(Context ctx, int total);

		private Context context;
		private TextView messageView;
		private TextView countView;
		private ProgressBar progressBar;
		private ProgressTracker tracker;

		public ProgressViewUpdater(final Context context, final TextView messageView, final TextView countView, final ProgressBar progressBar) {
			super();
			this.context = context;
			this.messageView = messageView;
			this.countView = countView;
			this.progressBar = progressBar;
		}

		/**
		 * Must be called before the tracker starts, because onStart and onStep read tracker
		 * without a null check.
		 */
		public void bind(final ProgressTracker tracker) {
			this.tracker = tracker;
			if (progressBar != null) {
				progressBar.setMax(tracker.getMax());
			}
			setMessage("");
			updateProgress(0, 0);
		}

		@Override
		public void onStart() {
			final int progress = tracker.getProgress();
			setMessage(getMessage(progress));
			// Shows a 1-based count for the step under way, so at progress 0 of 5 the text reads
			// "1/5" while the bar stays at 0.
			updateProgress(progress, progress + 1);
		}

		@Override
		public void onStep() {
			final int progress = tracker.getProgress();
			// Runs after progress was incremented, so after the last of 5 steps the count would be
			// 6; Math.min in updateProgress caps the text at "5/5".
			updateProgress(progress, progress + 1);
		}

		private void setMessage(final CharSequence message) {
			if (messageView != null) {
				messageView.setText(message);
			}
		}

		private void updateProgress(final int progressValue, final int displayCount) {
			if (progressBar != null) {
				progressBar.setProgress(progressValue);
			}
			if (countView != null) {
				final int max = tracker.getMax();
				countView.setText(Math.min(displayCount, max) + "/" + max);
			}
		}

		@Override
		public void onFinish() {
			// prepare runs before formatMessage, so a subclass can gather what the message needs;
			// an empty or null message shows no toast.
			prepare();
			final CharSequence message = formatMessage(context, tracker.getMax());
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}

		public void cancelTracker() {
			if (tracker != null) {
				tracker.cancel();
			}
		}
	}
}
