package com.norrilin;

import java.io.Serializable;

/**
 * The id and level are set once, at construction.
 */
public class GPioPin implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private boolean high;

	public GPioPin(int id, boolean high)
	{
		this.id = id;
		this.high = high;
	}

	public int ID()
	{
		return id;
	}

	public boolean High()
	{
		return high;
	}
}
