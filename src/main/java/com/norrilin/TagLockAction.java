/*
 * Empty abstract root type for tag lock actions. It declares no members.
 */
package com.norrilin;

public abstract class TagLockAction {
}
