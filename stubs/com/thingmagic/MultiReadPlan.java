/* Stand-in for the com.thingmagic module library's MultiReadPlan. */
package com.thingmagic;

public class MultiReadPlan extends ReadPlan {
	private static final long serialVersionUID = 1L;
	public SimpleReadPlan[] plans;

	public MultiReadPlan(SimpleReadPlan[] plans) {
		this.plans = plans;
	}
}
