// Stand-in for the maker's miuix animation target state, written from its callers in this tree.
package miuix.animation.controller;

import java.util.LinkedHashMap;
import java.util.Map;

/** A tagged set of property (ViewProperty or name) to value pairs. */
public class AnimState {
    public final Object tag;
    public final Map<Object, Double> values = new LinkedHashMap<>();

    public AnimState() {
        this(null);
    }

    public AnimState(Object tag) {
        this.tag = tag;
    }

    public AnimState add(Object property, double value) {
        values.put(property, value);
        return this;
    }
}
