/*
 * Labeled no-argument function that returns a single value via get.
 */
package app.model;

import functions.NoArgFunction;

public interface ValueProvider extends Labeled, NoArgFunction {

    public Object get();
}
