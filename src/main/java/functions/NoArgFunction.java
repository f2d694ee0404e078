package functions;

import kotlin.jvm.functions.Function0;

/** A function of no argument: a Kotlin {@code () -> Any?} that Java classes implement by invoke(). */
public interface NoArgFunction extends Function0<Object> {
}
