/*
 * Exposes the department value of a GetContactDetailsRecord as a property object. The shared
 * DEPARTMENT instance reads it by casting the receiver and calling its getter.
 */
package unnamed;

import expo.modules.contacts.next.records.contact.GetContactDetailsRecord;

public final class DepartmentProperty extends FieldProperty {
    public static final DepartmentProperty DEPARTMENT = new DepartmentProperty("department", 0, "getDepartment()Ljava/lang/String;", GetContactDetailsRecord.class);

    @Override
    public final Object get(Object receiver) {
        return ((GetContactDetailsRecord) receiver).getDepartment(); // field department
    }

    public DepartmentProperty(String name, int flags, String signature, Class<?> owner) {
        super(name, flags, signature, owner);
    }
}
