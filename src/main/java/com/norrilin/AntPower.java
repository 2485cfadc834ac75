/*
 * Holds one antenna's id with its read and write power; the no-argument constructor leaves all
 * three fields at 0.
 */
package com.norrilin;

import java.io.Serializable;

public class AntPower implements Serializable {
	private static final long serialVersionUID = 1L;
	public int antid;
	public int readPower;
	public int writePower;

	public AntPower()
	{
	}

	public AntPower(int antid, int readPower, int writePower)
	{
		this.antid = antid;
		this.readPower = readPower;
		this.writePower = writePower;
	}
}
