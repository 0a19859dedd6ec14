/*
 * Function object that maps a Class to its array component type, built as a method reference to
 * Class.getComponentType and shared through one static instance.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ComponentTypeReference extends MethodReferenceBase implements Function1 {
    public static final ComponentTypeReference GET_COMPONENT_TYPE = new ComponentTypeReference(1, Class.class, "getComponentType", "getComponentType()Ljava/lang/Class;", 0);

    @Override
    public final Object invoke(Object o) {
        Class type = (Class) o;
        return type.getComponentType();
    }

    public ComponentTypeReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
