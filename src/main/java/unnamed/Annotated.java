/*
 * Exposes an object's annotation set through a single getter.
 */
package unnamed;

public interface Annotated {
    AnnotationSet getAnnotations();
}
