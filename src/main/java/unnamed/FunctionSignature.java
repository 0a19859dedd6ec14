/*
 * Exposes the return type, thrown types, parameters, annotations and varargs flag of a function
 * signature.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface FunctionSignature extends SignatureElement {

    TypeReference getReturnType();

    Collection getExceptionTypes();

    boolean isVarargs();

    AnnotationSet getAnnotations();

    List getParameters();
}
