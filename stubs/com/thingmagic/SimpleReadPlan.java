/* Stand-in for the com.thingmagic module library's SimpleReadPlan. */
package com.thingmagic;

public class SimpleReadPlan extends ReadPlan {
	private static final long serialVersionUID = 1L;
	public int[] antennas;
	public TagProtocol protocol;
	public TagFilter filter;
	public TagOp op;
	public int weight;

	public SimpleReadPlan(int[] antennas, TagProtocol protocol) {
		this(antennas, protocol, null, null, 1000);
	}

	public SimpleReadPlan(int[] antennas, TagProtocol protocol, TagFilter filter, int weight) {
		this(antennas, protocol, filter, null, weight);
	}

	public SimpleReadPlan(int[] antennas, TagProtocol protocol, TagFilter filter, TagOp op, int weight) {
		this.antennas = antennas;
		this.protocol = protocol;
		this.filter = filter;
		this.op = op;
		this.weight = weight;
	}
}
