/*
 * Base for list entries, each of which reports a fixed integer type code.
 */
package com.miui.autotask.bean;

import java.io.Serializable;

public abstract class TaskBean2 implements Serializable {
   public abstract int getType();
}
