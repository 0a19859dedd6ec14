/*
 * Builds the shared default option set once, when the class loads. A builder is filled with depth
 * 2, mode 0, a global default member key, enabled set to true and an empty marker. The map is then
 * built into an immutable map and wrapped in the OptionSet.
 */
package unnamed;

public final class DefaultSettings {
    public static final OptionSet defaultOptions;

    static {
        FunctionDefinition DEFAULT = FunctionDefinition.DEFAULT;
        ScopeDef GLOBAL = ScopeDef.GLOBAL;
        MemberKey defaultMemberKey = new MemberKey(DEFAULT, GLOBAL, null, 0);
        SettingsBuilder builder = new SettingsBuilder(2);
        OptionKey DEPTH = OptionKeys.DEPTH;
        Object defaultDepthValue = 2;
        OptionMap backingMap = builder.entries;
        backingMap.put(DEPTH, defaultDepthValue);
        backingMap.put(Settings.DEFAULT_MODE, 0);
        backingMap.put(Settings.MEMBER, defaultMemberKey);
        backingMap.put(OptionKeys.ENABLED, true);
        backingMap.put(ValueKeys.MARKER, Marker.EMPTY);
        OptionMap immutableOptions = OptionMapBuilder.build(backingMap);
        defaultOptions = new OptionSet(immutableOptions);
    }
}
