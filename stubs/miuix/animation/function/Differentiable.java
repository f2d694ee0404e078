// Stand-in for the maker's miuix differentiable function type, written from its callers in this tree.
package miuix.animation.function;

public interface Differentiable extends Function {
    Function derivative();
}
