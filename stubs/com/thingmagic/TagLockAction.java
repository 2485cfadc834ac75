/* Stand-in for the com.thingmagic module library's TagLockAction. */
package com.thingmagic;

public abstract class TagLockAction implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
