/*
 * Interface for navigation with two methods: one shows a given fragment, the other pops.
 */
package app.ui.misc;

import miuix.appcompat.app.Fragment;

public interface Navigator {
    void showFragment(Fragment fragment);

    void pop();
}
