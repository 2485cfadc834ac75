/*
 * Empty abstract root of the operations a SimpleReadPlan runs on each tag it finds.
 */
package com.norrilin;

public abstract class TagOp {
}
