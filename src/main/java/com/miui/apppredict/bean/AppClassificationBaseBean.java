/*
 * Common shape of list items: a grouping character plus a type, either content (0) or head (1).
 */
package com.miui.apppredict.bean;

public abstract class AppClassificationBaseBean {

    public static final String OTHER = "#";
    public static final String EMPTY = "!";
    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_HEAD = 1;

    public abstract String getFirstChar();

    public abstract int getType();

}
