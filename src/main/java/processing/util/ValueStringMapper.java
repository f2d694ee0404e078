/*
 * Exposes AnnotationValues.stringValue as a raw Function; the argument must be an AnnotationValue.
 */
package processing.util;

import java.util.function.Function;

import javax.lang.model.element.AnnotationValue;

public final class ValueStringMapper implements Function {
    public final Object apply(Object obj){
        return AnnotationValues.stringValue((AnnotationValue) obj);
    }
}
