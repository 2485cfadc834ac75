/*
 * Lists the air protocols a plan or operation can use: Gen2 and ISO 18000-6B.
 */
package com.norrilin;

public class TagProtocol {
	public enum TagProtocolE {
		Gen2, ISO18000_6B
	}
}
