/*
 * Groups several SimpleReadPlans in the array it was given, read back by index; Length is that
 * array's size.
 */
package com.norrilin;

public class MultiReadPlan extends ReadPlan {
	private SimpleReadPlan[] plans;

	public MultiReadPlan(SimpleReadPlan[] plans)
	{
		this.plans = plans;
	}

	public int Length()
	{
		return plans.length;
	}

	public SimpleReadPlan getSRPlan(int i)
	{
		return plans[i];
	}
}
