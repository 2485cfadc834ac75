/* Stand-in for the com.thingmagic module library's ReadPlan. */
package com.thingmagic;

public abstract class ReadPlan implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
