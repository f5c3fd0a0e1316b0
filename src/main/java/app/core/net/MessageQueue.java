package app.core.net;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Lines waiting to go out over USB, first in first out; only the UsbConnection thread drains it.
 */
public final class MessageQueue {

	private static MessageQueue instance;

	private final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();

	private MessageQueue() {
	}

	public static MessageQueue getInstance() {
		if (instance == null) {
			synchronized (MessageQueue.class) {
				if (instance == null) {
					instance = new MessageQueue();
				}
			}
		}
		return instance;
	}

	public final void add(String line) {
		queue.add(line);
	}

	public final boolean hasMessages() {
		return !queue.isEmpty();
	}

	/** Removes and returns the oldest line, or null when empty. */
	public final String nextMessage() {
		return queue.poll();
	}
}
