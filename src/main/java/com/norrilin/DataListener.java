/*
 * Callback that is handed one batch of tag reads as an array.
 */
package com.norrilin;

public interface DataListener {
	public void ReadData(TagReadData[] t);
}
