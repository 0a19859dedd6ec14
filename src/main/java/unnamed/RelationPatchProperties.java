/*
 * Lets generic record code read and write the three RelationRecord.Patch properties (id, label and
 * name) by numeric index. DESCRIPTOR records each property's annotations, type and index, with
 * this class's one accessor instance behind all three. The id property also carries the RecordId
 * annotation and is typed as a string. Both label and name are ValueOrUndefined wrappers, so a
 * patch can leave them unset. The descriptor's extras come from the shared PatchExtras.EXTRAS
 * instead of a fresh array.
 */
package unnamed;

import expo.modules.contacts.next.records.fields.RelationRecord;
import expo.modules.kotlin.records.Field;
import expo.modules.kotlin.types.ValueOrUndefined;

// Describes the properties of RelationRecord.Patch and reads or writes them by index.
public final class RelationPatchProperties
    implements PropertyAccessor {
    public static final ClassDescriptor DESCRIPTOR;

    static {
        RelationPatchProperties accessor = new RelationPatchProperties();
        // The indices 0, 1 and 2 given here select the switch cases below, so renumbering a
        // property means changing both accessor methods.
        DESCRIPTOR = new ClassDescriptor(RelationRecord.Patch.class, new AnnotationEntry[]{new AnnotationEntry(13, ExpoRecord.class, Visibility.DEFAULT)}, new PropertyDescriptor[]{new PropertyDescriptor("id", AccessLevel.PUBLIC, new AnnotationEntry[]{new AnnotationEntry(13, RecordId.class, Visibility.DEFAULT), new AnnotationEntry(13, Field.class, Visibility.DEFAULT)}, TypeFactory.STRING, 0, accessor), new PropertyDescriptor("label", AccessLevel.PUBLIC, new AnnotationEntry[]{new AnnotationEntry(13, Field.class, Visibility.DEFAULT)}, TypeFactory.containerOf(ValueOrUndefined.class, false, ListFactory.listOf(new TypeArgument[]{TypeFactory.ANY})), 1, accessor), new PropertyDescriptor("name", AccessLevel.PUBLIC, new AnnotationEntry[]{new AnnotationEntry(13, Field.class, Visibility.DEFAULT)}, TypeFactory.containerOf(ValueOrUndefined.class, false, ListFactory.listOf(new TypeArgument[]{TypeFactory.ANY})), 2, accessor)}, PatchExtras.EXTRAS);
    }

    @Override
    public Object getProperty(int index, Object instance)
    {
        // For example, getProperty(2, patch) returns patch.getName(), which is the
        // ValueOrUndefined wrapper itself and not the value inside it.
        switch (index) {
            default:
                // An unknown index is reported through Errors.fail with the index as text, and
                // null is returned only if that call comes back.
                Errors.fail(String.valueOf(index));
                return null;
            case 0:
                return ((RelationRecord.Patch)instance).getId();
            case 1:
                return ((RelationRecord.Patch)instance).getLabel();
            case 2:
                return ((RelationRecord.Patch)instance).getName();
        }
    }

    @Override
    public void setProperty(int index, Object instance, Object value)
    {
        // Only id goes through a setter; label and name are assigned straight to their fields, and
        // each value is cast first, so a wrong type throws ClassCastException.
        switch (index) {
            default:
                Errors.fail(String.valueOf(index));
                return;
            case 0:
                ((RelationRecord.Patch)instance).setId((String)value);
                return;
            case 1:
                ((RelationRecord.Patch)instance).label = (ValueOrUndefined)value;
                return;
            case 2:
                ((RelationRecord.Patch)instance).name = (ValueOrUndefined)value;
        }
    }
}
