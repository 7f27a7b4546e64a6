package rs.lib.task;

import rs.lib.event.Signal;

/**
 * A piece of work that finishes once, dispatching a TaskEvent on onFinishSignal. A cancelled task
 * reports nothing.
 */
public abstract class Task {
	public Signal onFinishSignal = new Signal();
	private boolean running;
	private boolean success;

	public void start() {
		running = true;
		doStart();
	}

	protected abstract void doStart();

	public void cancel() {
		running = false;
	}

	protected void finish(boolean success) {
		if (!running) return;
		running = false;
		this.success = success;
		onFinishSignal.dispatch(new TaskEvent(this));
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isSuccess() {
		return success;
	}
}
