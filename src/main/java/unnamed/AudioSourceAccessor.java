/*
 * Gives indexed get and set access to the three fields of AudioSource: index 0 is uri, 1 is
 * headers and 2 is name. The static initializer builds one ClassDefinition that lists those
 * properties with the same indices and a single shared accessor instance. An index outside 0 to 2
 * is passed to InvalidArgumentType.reportInvalid as a string.
 */
package unnamed;

import expo.modules.audio.AudioSource;
import expo.modules.kotlin.records.Field;

import java.util.Map;

public final class AudioSourceAccessor implements PropertyAccessor {
    /**
     * Built once when the class loads; it describes the uri, headers and name properties.
     */
    public static final ClassDefinition definition;
    @Override // unnamed.PropertyAccessor
    public final Object getProperty(int i, Object obj) {
        if (i == 0) {
            // Throws NullPointerException for a null target before the cast.
            obj.getClass();
            return ((AudioSource) obj).getUri();
        }
        if (i != 1) {
            if (i == 2) {
                obj.getClass();
                return ((AudioSource) obj).getName();
            }
            // For example, index 3 reports "3", and the getter then returns null.
            InvalidArgumentType.reportInvalid(String.valueOf(i));
            return null;
        }
        obj.getClass();
        return ((AudioSource) obj).getHeaders();
    }
    @Override // unnamed.PropertyAccessor
    public final void setProperty(int i, Object obj, Object obj2) {
        if (i == 0) {
            ((AudioSource) obj).uri = (String) obj2;
            return;
        }
        if (i != 1) {
            if (i != 2) {
                InvalidArgumentType.reportInvalid(String.valueOf(i));
                return;
            } else {
                ((AudioSource) obj).name = (String) obj2;
                return;
            }
        }
        ((AudioSource) obj).headers = (Map) obj2;
    }
    static {
        AudioSourceAccessor audioSourceAccessor = new AudioSourceAccessor();
        PropertyDefinition[] propertyDefinitionArr = new PropertyDefinition[3];
        // The int argument of each PropertyDefinition must equal the index the accessor switches
        // on for that property; reordering one without the other pairs names with the wrong
        // fields.
        propertyDefinitionArr[0] = new PropertyDefinition("uri", Visibility.PUBLIC, new TypeArgument[]{new TypeArgument(12, Field.class, EmptyArgs.INSTANCE)}, TypeHolder.stringType, 0, audioSourceAccessor);
        TypeArgument[] typeArgumentArr = {new TypeArgument(12, Field.class, EmptyArgs.INSTANCE)};
        // headers is typed as a Map with string projections for both key and value.
        PropertyTypeInfo headersType = TypeHolder.createType(Map.class, true, ListHelper.listOf(new TypeProjection[]{TypeHolder.stringProjection, TypeHolder.stringProjection}));
        Visibility visibility = Visibility.PUBLIC;
        propertyDefinitionArr[1] = new PropertyDefinition("headers", visibility, typeArgumentArr, headersType, 1, audioSourceAccessor);
        propertyDefinitionArr[2] = new PropertyDefinition("name", visibility, new TypeArgument[]{new TypeArgument(12, Field.class, EmptyArgs.INSTANCE)}, TypeHolder.stringType, 2, audioSourceAccessor);
        definition = new ClassDefinition(AudioSource.class, new TypeArgument[]{new TypeArgument(12, ArgumentType.class, EmptyArgs.INSTANCE)}, propertyDefinitionArr, EmptyDefinitions.NONE);
    }
}
