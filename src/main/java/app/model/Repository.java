/*
 * Key-based lookup that is also a one-argument function and exposes its Source.
 */
package app.model;

import functions.OneArgFunction;

public interface Repository extends Labeled, OneArgFunction {

    public interface Source extends NamedItem, OneArgFunction {
    }

    public Object get(final Object key);
    
    public Source getSource();
}
