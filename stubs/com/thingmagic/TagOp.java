/* Stand-in for the com.thingmagic module library's TagOp: an operation run on each tag a read plan finds. */
package com.thingmagic;

public abstract class TagOp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
