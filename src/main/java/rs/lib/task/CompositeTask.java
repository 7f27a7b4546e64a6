package rs.lib.task;

import java.util.ArrayList;
import java.util.List;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * Runs its children side by side and finishes once all of them have finished.
 */
public class CompositeTask extends Task {
	private final List<Task> children = new ArrayList<Task>();
	private int finishedCount;

	private EventListener childFinishListener = new EventListener() {
		@Override
		public void onEvent(Event e) {
			((TaskEvent)e).getTask().onFinishSignal.remove(this);
			finishedCount++;
			if (finishedCount == children.size()) {
				finish(true);
			}
		}
	};

	/**
	 * Parallel is the only mode, and every child belongs to this task, which cancels it.
	 */
	public void add(Task task, boolean isOwner, String mode) {
		children.add(task);
	}

	@Override
	protected void doStart() {
		finishedCount = 0;
		for (Task child : children) {
			child.onFinishSignal.add(childFinishListener);
			child.start();
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		for (Task child : children) {
			child.cancel();
		}
	}
}
