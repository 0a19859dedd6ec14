/*
 * Describes the PermissionDetailsLocationAndroid record to the module framework. A static
 * ClassDefinition lists its class annotation and one string property, accuracy, at index 0. It
 * names a shared instance of this class as the accessor that reads and writes that property by
 * index.
 */
package unnamed;

import expo.modules.kotlin.records.Field;
import expo.modules.location.records.PermissionDetailsLocationAndroid;

public final class LocationPermissionDescriptor implements PropertyAccessor {

    public static final ClassDefinition definition;

    static {
        LocationPermissionDescriptor instance = new LocationPermissionDescriptor();
        TypeArgument[] classAnnotations = {
            new TypeArgument(12, RecordAnnotation.class, EmptyMap.INSTANCE),
        };
        // The 0 given to this property is the index that getFieldValue and setFieldValue accept.
        PropertyDefinition[] properties = {
            new PropertyDefinition(
                "accuracy",
                Visibility.PUBLIC,
                new TypeArgument[]{
                    new TypeArgument(12, Field.class, EmptyMap.INSTANCE),
                },
                TypeHolder.STRING,
                0,
                instance
            ),
        };
        FunctionDefinition[] functions = EmptyDefinitions.FUNCTIONS;
        definition = new ClassDefinition(
            PermissionDetailsLocationAndroid.class,
            classAnnotations,
            properties,
            functions
        );
    }

    @Override
    public Object getFieldValue(int index, Object obj) {
        // Any index other than 0 is reported through IllegalArgumentReporter with the index as
        // text, and null is returned.
        if (index == 0) {
            return ((PermissionDetailsLocationAndroid) obj).getAccuracy();
        }
        IllegalArgumentReporter.report(String.valueOf(index));
        return null;
    }

    @Override
    public void setFieldValue(int index, Object obj, Object value) {
        if (index == 0) {
            ((PermissionDetailsLocationAndroid) obj).setAccuracy(value != null ? (String) value : null);
        } else {
            IllegalArgumentReporter.report(String.valueOf(index));
        }
    }
}
