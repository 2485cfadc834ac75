/*
 * Empty abstract root of the filters that choose which tag a read or operation targets.
 */
package com.norrilin;

public abstract class TagFilter {
}
