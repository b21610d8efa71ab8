package com.nostra13.universalimageloader.core.assist.deque;

public class c extends d {
	@Override
	public boolean offer(Object e) {
		return super.b(e);
	}

	@Override
	public Object remove() {
		return super.a();
	}
}
