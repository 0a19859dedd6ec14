/*
 * Builds class identifiers by pairing a fixed built-in package with a simple name, and offers a
 * map inversion helper plus an abstract resolve step for subclasses. The factories share no state,
 * and each call creates a fresh identifier.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ClassIdUtils {

    public static final ClassIdentifier javaLangClassId(String topLevelName) {
        return new ClassIdentifier(BuiltinPackages.JAVA_LANG_PACKAGE, SimpleName.of(topLevelName));
    }

    public static final ClassIdentifier kotlinClassId(String topLevelName) {
        return new ClassIdentifier(BuiltinPackages.KOTLIN_PACKAGE, SimpleName.of(topLevelName));
    }

    public static final ClassIdentifier collectionClassId(String name) {
        return new ClassIdentifier(BuiltinPackages.COLLECTIONS_PACKAGE, SimpleName.of(name));
    }

    public static final ClassIdentifier annotationClassId(String name) {
        return new ClassIdentifier(BuiltinPackages.ANNOTATION_PACKAGE, SimpleName.of(name));
    }

    // The inverted map is built but not returned.
    public static final void invertMap(LinkedHashMap map) {
        Iterable iterable = map.entrySet();
        int capacity = CapacityUtils.capacityFor(IterableUtils.sizeOrDefault(iterable, 10));
        // Capacities below 16 are raised to 16, whatever the entry count gives.
        Map inverted = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (Map.Entry entry : (Iterable<Map.Entry>) iterable) {
            Object key = entry.getKey();
            // Values become keys, and when two entries share a value the later key wins because
            // put overwrites, so the inverted map can hold fewer entries than the input.
            inverted.put(entry.getValue(), key);
        }
    }

    public static final ClassIdentifier outerClassId(SimpleName simpleName) {
        ClassIdentifier outer = BuiltinPackages.OUTER_CLASS_ID;
        // Keeps the package of OUTER_CLASS_ID and appends its short name to the given name, so a
        // name Foo with a short name Bar yields FooBar.
        return new ClassIdentifier(outer.packageName, SimpleName.of(simpleName.asString().concat(outer.shortName().asString())));
    }

    public static final ClassIdentifier nestedClassId(ClassIdentifier classId) {
        return new ClassIdentifier(BuiltinPackages.KOTLIN_PACKAGE, SimpleName.of("".concat(classId.shortName().asString())));
    }

    public abstract List resolve(String name, List items);

}
