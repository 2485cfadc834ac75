/* Stand-in for the com.thingmagic module library's TagProtocol. */
package com.thingmagic;

public enum TagProtocol {
	GEN2, ISO180006B
}
