// Stand-in for the maker's miuix animation function type, written from its callers in this tree.
package miuix.animation.function;

public interface Function {
    double apply(double x);
}
