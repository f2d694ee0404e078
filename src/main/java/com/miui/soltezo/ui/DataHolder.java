/*
 * Holds two mutable raw lists, items and headers, each starting empty.
 */
package com.miui.soltezo.ui;

import java.util.ArrayList;
import java.util.List;

class DataHolder {
    public List items = new ArrayList();
    public List headers = new ArrayList();
}
