// Stand-in for the maker's miuix constant function, written from its callers in this tree.
package miuix.animation.function;

public class Constant implements Differentiable {
    private final double value;

    public Constant(double value) {
        this.value = value;
    }

    public double apply(double x) {
        return value;
    }

    public Function derivative() {
        return new Constant(0);
    }
}
