/*
 * Matches a class against one TypeDescriptor. Both the numeric id and the name must agree, and the
 * names are compared with ErrorHelper.areEqual.
 */
package unnamed;

public final class TypeNameMatcher implements ClassMatcher {
    public final TypeDescriptor target;

    public TypeNameMatcher(TypeDescriptor typeDescriptor) {
        this.target = typeDescriptor;
    }

    @Override
    public final boolean matches(int i, String str) {
        TypeDescriptor descriptor = this.target;
        if (descriptor.id == i && ErrorHelper.areEqual(descriptor.getName(), str)) {
            return true;
        }
        return false;
    }
}
