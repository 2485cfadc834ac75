/*
 * Empty abstract root of the read plans, such as SimpleReadPlan. It holds nothing itself.
 */
package com.norrilin;

public abstract class ReadPlan {
}
