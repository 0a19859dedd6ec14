/*
 * Creates Editable instances: when the shared editableClass is set, the text is wrapped in a
 * SpannedEditable of that class, and otherwise the platform default factory is used.
 */
package unnamed;

import android.text.Editable;

public final class EditableFactoryHolder extends Editable.Factory {
    public static volatile EditableFactoryHolder instance;
    public static Class editableClass;
    public static final Object LOCK = new Object();

    public EditableFactoryHolder() {
    }

    @Override
    public final Editable newEditable(CharSequence sequence) {
        Class editableClass = EditableFactoryHolder.editableClass;
        return (Editable) (editableClass != null ? new SpannedEditable(editableClass, sequence) : super.newEditable(sequence));
    }
}
