package com.norrilin;

/**
 * One inventory pass: the antennas to use, the protocol, an optional tag filter and an optional
 * operation run on each tag found. weight is this plan's share of the time inside a MultiReadPlan.
 */
public class SimpleReadPlan extends ReadPlan {
	/**
	 * Antenna numbers start at 1. Setting a plan that names a port the reader lacks, such as 5 on
	 * four ports, fails.
	 */
	private int[] ants;
	private TagProtocol.TagProtocolE protocol;
	private TagFilter tf;
	private TagOp top;
	public int weight;

	public SimpleReadPlan()
	{
		// Antenna 1 only, Gen2, no filter, no operation, weight 1.
		this(new int[] { 1 }, TagProtocol.TagProtocolE.Gen2, null, null, 1);
	}

	public SimpleReadPlan(int[] ants, TagProtocol.TagProtocolE p)
	{
		this(ants, p, null, null, 1);
	}

	public SimpleReadPlan(int[] ants, TagProtocol.TagProtocolE p, TagFilter tf, int weight)
	{
		this(ants, p, tf, null, weight);
	}

	public SimpleReadPlan(int[] ants, TagProtocol.TagProtocolE p, TagFilter tf, TagOp op, int weight)
	{
		this.ants = ants;
		this.protocol = p;
		this.tf = tf;
		this.top = op;
		this.weight = weight;
	}

	/**
	 * Returns the caller's array as stored, so changes to it reach this plan.
	 */
	public int[] Ants()
	{
		return ants;
	}

	public TagProtocol.TagProtocolE TagProtocol()
	{
		return protocol;
	}

	public TagFilter TF()
	{
		return tf;
	}

	public TagOp TOP()
	{
		return top;
	}
}
