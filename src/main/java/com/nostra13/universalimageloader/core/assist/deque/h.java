/*
 * Holds one element plus references to two other h nodes.
 */
package com.nostra13.universalimageloader.core.assist.deque;

final class h {
	Object a;
	h b;
	h c;

	h(Object element) {
		a = element;
	}
}
