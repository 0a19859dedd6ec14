/*
 * Supplies a value from a ReflectedType on demand, with mode choosing which one. Mode 0 resolves
 * the type's descriptor. Every other mode asks the optional typeProvider for a
 * java.lang.reflect.Type and converts it, converting null when no provider is set.
 */
package unnamed;

import java.lang.reflect.Type;

public final class ReflectiveSupplier implements PermissionCallback {
    public final int mode;
    public final ReflectedType source;

    public ReflectiveSupplier(ReflectedType reflectedType, int i) {
        mode = i;
        source = reflectedType;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0:
                ReflectedType reflectedType = source;
                return reflectedType.resolve(reflectedType.descriptor);
            default:
                ReflectedType reflectedType2 = source;
                Type type = null;
                TypeSupplier typeSupplier = reflectedType2.typeProvider;
                if (typeSupplier != null) {
                    type = (Type) typeSupplier.invoke();
                }
                return ReflectionTypes.fromType(type);
        }
    }
}
