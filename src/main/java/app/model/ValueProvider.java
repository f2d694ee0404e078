package app.model;

import app.function.NoArgFunction;

public interface ValueProvider extends Labeled, NoArgFunction {

    /**
     * Supplies a value without a key, unlike Repository.get, which takes one.
     */
    public Object get();
}
