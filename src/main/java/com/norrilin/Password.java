/*
 * Empty abstract root type for passwords, with no members and no state.
 */
package com.norrilin;

public abstract class Password {
}
