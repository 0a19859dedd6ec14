/*
 * Wraps a reflective TypeVariable so that its declared annotations can be listed or searched
 * through the AnnotationLookup interface. Equality and hashing delegate to the wrapped variable,
 * so two wrappers of the same variable act as the same key. Both annotation methods first check
 * whether the variable is also an AnnotatedElement, and otherwise treat it as having no
 * annotations.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.TypeVariable;
import java.util.Collection;

public final class AnnotatedTypeVariable extends ReflectTypeElement implements AnnotationLookup, TypeVariableInfo {
    public final TypeVariable typeVariable;

    @Override
    public final String toString() {
        return AnnotatedTypeVariable.class.getName() + ": " + this.typeVariable;
    }

    @Override
    public final int hashCode() {
        return this.typeVariable.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // Only another wrapper can be equal, and the result then depends on comparing the wrapped
        // variables.
        return (obj instanceof AnnotatedTypeVariable) && Objects2.equal(this.typeVariable, ((AnnotatedTypeVariable) obj).typeVariable);
    }

    @Override
    public final Collection getAnnotations() {
        TypeVariable typeVariable = this.typeVariable;
        AnnotatedElement element = typeVariable instanceof AnnotatedElement ? (AnnotatedElement) typeVariable : null;
        // A variable that is not an AnnotatedElement and a null array both lead to the shared
        // empty collection rather than to null.
        Annotation[] annotationArr = element == null ? null : element.getDeclaredAnnotations();
        if (annotationArr != null) {
            return (Collection) AnnotationSupport.toCollection(annotationArr);
        }
        return (Collection) EmptyCollection.INSTANCE;
    }

    @Override
    public final AnnotationValue findAnnotation(Annotated descriptor) {
        TypeVariable typeVariable = this.typeVariable;
        AnnotatedElement element = typeVariable instanceof AnnotatedElement ? (AnnotatedElement) typeVariable : null;
        if (element != null) {
            Annotation[] annotationArr = element.getDeclaredAnnotations();
            if (annotationArr != null) {
                return AnnotationSupport.toAnnotationValue(annotationArr, descriptor);
            }
        }
        // Null means no match, and it is also returned when the variable carries no annotation
        // metadata at all.
        return null;
    }

    public AnnotatedTypeVariable(TypeVariable typeVariable) {
        super();
        this.typeVariable = typeVariable;
    }
}
