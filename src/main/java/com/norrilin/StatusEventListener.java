/*
 * Single-method callback handed each status object the reader reports, typed only as Object.
 */
package com.norrilin;

public interface StatusEventListener {
	public void StatusCatch(Object t);
}
