/*
 * Abstract Java type wrapper that can look up its annotations. equals, hashCode and toString
 * depend only on getJavaType, so instances of different subclasses that wrap equal types are
 * equal.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Iterator;

public abstract class AnnotatedType implements AnnotationLookup {
    public abstract Type getJavaType();

    @Override
    public AnnotationValue getAnnotation(Annotated annotated) {
        // Scans getAnnotations in order and maps each entry's type through ClassUtil and TypeUtil
        // to its annotated form. It returns the first entry whose form equals the argument, or
        // null when none does.
        Iterator iterator = ((Iterable) getAnnotations()).iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            AnnotationValue annotationValue = (AnnotationValue) obj;
            if (Objects2.equal(TypeUtil.of(ClassUtil.toType(ClassUtil.toClass(annotationValue.type))).annotated(), annotated)) {
                return annotationValue;
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof AnnotatedType) && Objects2.equal(getJavaType(), ((AnnotatedType) obj).getJavaType())) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getJavaType().hashCode();
    }

    @Override
    public final String toString() {
        return getClass().getName() + ": " + getJavaType();
    }
}
