/*
 * Makes offer insert at the head, so remove returns the most recently offered element.
 */
package com.nostra13.universalimageloader.core.assist.deque;

public class c extends LinkedBlockingDeque {
	@Override
	public boolean offer(Object e) {
		return super.offerFirst(e);
	}

	@Override
	public Object remove() {
		return super.removeFirst();
	}
}
