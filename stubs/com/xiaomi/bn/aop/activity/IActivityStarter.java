// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.aop.activity;

/** Implemented by activities that carry an {@link ActivityRecord}. */
public interface IActivityStarter {
    ActivityRecord getActivityRecord();
}
