/*
 * Names the regions a reader can be set to through Reader_Region_Id.
 */
package com.norrilin;

public class Region {
	public enum RegionE {
		China, Europe, Korea, NA
	}
}
