package functions;

import kotlin.jvm.functions.Function1;

/** A function of one argument: a Kotlin {@code (Any?) -> Any?} that Java classes implement by invoke(Object). */
public interface OneArgFunction extends Function1<Object, Object> {
}
