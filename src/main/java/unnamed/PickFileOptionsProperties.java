/*
 * Lets generic record code read and write the three PickFileOptions properties by number rather
 * than by name. The static initializer builds one ClassDescriptor listing initialUri, mimeTypes
 * and multipleFiles with indices 0, 1 and 2, and each entry points back to this class's single
 * accessor instance. A caller looks up a property in DESCRIPTOR and passes its index to
 * getProperty or setProperty, so the indices in the descriptor and the switch cases must stay in
 * step.
 */
package unnamed;

import android.net.Uri;

import expo.modules.filesystem.PickFileOptions;
import expo.modules.kotlin.records.Field;

import java.util.List;

// Describes the properties of PickFileOptions and reads or writes them by index.
public final class PickFileOptionsProperties
    implements PropertyAccessor {
    public static final ClassDescriptor DESCRIPTOR;

    static {
        PickFileOptionsProperties accessor = new PickFileOptionsProperties();
        // The types declared here are a Uri for initialUri, a List of strings for mimeTypes and a
        // boolean for multipleFiles, and they must agree with the casts in setProperty.
        DESCRIPTOR = new ClassDescriptor(PickFileOptions.class, new AnnotationEntry[]{new AnnotationEntry(13, ExpoRecord.class, Visibility.DEFAULT)}, new PropertyDescriptor[]{new PropertyDescriptor("initialUri", AccessLevel.PUBLIC, new AnnotationEntry[]{new AnnotationEntry(13, Field.class, Visibility.DEFAULT)}, TypeFactory.of(Uri.class, true, null), 0, accessor), new PropertyDescriptor("mimeTypes", AccessLevel.PUBLIC, new AnnotationEntry[]{new AnnotationEntry(13, Field.class, Visibility.DEFAULT)}, TypeFactory.containerOf(List.class, true, ListFactory.listOf(new TypeArgument[]{TypeFactory.STRING})), 1, accessor), new PropertyDescriptor("multipleFiles", AccessLevel.PUBLIC, new AnnotationEntry[]{new AnnotationEntry(13, Field.class, Visibility.DEFAULT)}, TypeFactory.BOOLEAN, 2, accessor)}, new Extra[]{new Extra(), new Extra(), new Extra(), new Extra(), new Extra(), new Extra(), new Extra()});
    }

    @Override
    public Object getProperty(int index, Object instance)
    {
        // For example, getProperty(1, options) returns options.getMimeTypes(); an index outside 0
        // to 2 goes to Errors.fail with the index as text, and null is returned if that call comes
        // back.
        switch (index) {
            default:
                Errors.fail(String.valueOf(index));
                return null;
            case 0:
                return ((PickFileOptions)instance).getInitialUri();
            case 1:
                return ((PickFileOptions)instance).getMimeTypes();
            case 2:
                return ((PickFileOptions)instance).getMultipleFiles();
        }
    }

    @Override
    public void setProperty(int index, Object instance, Object value) {
        // The value is cast to the field's type before it is stored, so index 2 needs a Boolean;
        // any other type throws ClassCastException and leaves the field unchanged.
        switch (index){
            default:
                Errors.fail(String.valueOf(index));
                return;
            case 0:
                ((PickFileOptions)instance).initialUri = (Uri)value;
                return;
            case 1:
                ((PickFileOptions)instance).mimeTypes = (List)value;
                return;
            case 2:
                ((PickFileOptions)instance).multipleFiles = (Boolean)value;
        }
    }
}
