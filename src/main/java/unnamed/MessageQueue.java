/*
 * Holds messages in synchronized lists: enqueue appends to incoming, flushOutbox drains outbox as
 * one snapshot, and markClosed queues a pending status unless status is 4. Separately, addPair
 * fills parallel key and value lists, and getCount reports how many pairs were added.
 */
package unnamed;

import java.util.Vector;

public final class MessageQueue
		implements ScreenListener {
	public Vector incoming = new Vector();

	public Vector outbox = new Vector();

	private Vector pendingStates = new Vector();

	private volatile int status;

	private Vector keys, values;
	private int count;

	public final int getCount() {
		return count;
	}

	public final synchronized void enqueue(Message message) {
		incoming.addElement(message);
	}

	private final synchronized void addStatus(int newStatus) {
		Integer i = new Integer(newStatus);
		pendingStates.addElement(i);
	}

	/**
	 * Copies and clears under one lock; an empty outbox gives an empty array.
	 */
	public final synchronized Message[] flushOutbox() {
		Message[] result = new Message[outbox.size()];
		outbox.copyInto(result);
		outbox.removeAllElements();
		return result;
	}

	public final synchronized void markClosed() {
		if (status == 4)
			return;
		addStatus(1);
	}

	public final void addPair(String key, String value) {
		if (keys == null)
			keys = new Vector();
		if (values == null)
			values = new Vector();

		keys.addElement(key);
		values.addElement(value);
		count++;
	}
}
