/*
 * Gives a record framework indexed read and write access to RecordOptions. The static block builds
 * DESCRIPTOR, a class definition that lists two public properties, atTime at index 0 and
 * forDuration at index 1, each bound to this accessor. getProperty and setProperty use the same
 * indices to reach those fields, so the two orders must stay in step.
 */
package unnamed;

import expo.modules.audio.RecordOptions;
import expo.modules.kotlin.records.Field;

public final class RecordOptionsAccessor implements RecordPropertyAccessor {
    public static final ClassDefinition DESCRIPTOR;

    static {
        RecordOptionsAccessor accessor = new RecordOptionsAccessor();
        PropertyDefinition[] properties = new PropertyDefinition[2];
        TypeArgument[] classTypeArguments = new TypeArgument[1];
        Class<RecordBase> recordClass = RecordBase.class;
        TypeNullability nullability = TypeNullability.DEFAULT;
        // The class's single type argument refers to RecordBase, and both property type arguments
        // refer to Field, all with default nullability.
        classTypeArguments[0] = new TypeArgument(12, recordClass, nullability);
        TypeArgument[] atTimeTypeArguments = {new TypeArgument(12, Field.class, nullability)};
        TypeInfo typeInfo = TypeHolder.info;
        MemberVisibility visibility = MemberVisibility.PUBLIC;
        properties[0] = new PropertyDefinition("atTime", visibility, atTimeTypeArguments, typeInfo, 0, accessor);
        TypeArgument[] forDurationTypeArguments = {new TypeArgument(12, Field.class, nullability)};
        properties[1] = new PropertyDefinition("forDuration", visibility, forDurationTypeArguments, typeInfo, 1, accessor);
        Class<RecordOptions> optionsClass = RecordOptions.class;
        Definition[] definitions = EmptyDefinitions.definitions;
        DESCRIPTOR = new ClassDefinition(optionsClass, classTypeArguments, properties, definitions);
    }

    @Override
    public final Object getProperty(int index, Object target) {
        if (index != 0) {
            if (index == 1) {
                return ((RecordOptions) target).getForDuration();
            }
            // Any index other than 0 or 1 is passed to IllegalArgumentReporter as text, and null
            // is returned if the reporter returns.
            IllegalArgumentReporter.report(String.valueOf(index));
            return null;
        }
        return ((RecordOptions) target).getAtTime();
    }

    @Override
    public final void setProperty(int index, Object target, Object value) {
        // value is cast to Double, so any other type fails with ClassCastException; an index other
        // than 0 or 1 goes to the reporter and changes nothing.
        if (index != 0) {
            if (index == 1) {
                ((RecordOptions) target).forDuration = (Double) value;
                return;
            }
            IllegalArgumentReporter.report(String.valueOf(index));
            return;
        }
        ((RecordOptions) target).atTime = (Double) value;
    }
}
