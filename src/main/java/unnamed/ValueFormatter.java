/*
 * Stateless static helpers: names for lifecycle and streaming state codes, small hash combiners,
 * string-building shortcuts, single-entry class-keyed maps and element-group builders. Each method
 * works only on its arguments and the classes it calls.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class ValueFormatter {
    /**
     * Codes 1 to 5 map to names. Any other code, including 0, yields the string "null", not a null
     * reference.
     */
    public static String initStateName(int i) {
        return switch (i) {
            case 1 -> "NOT_INITIALIZED";
            case 2 -> "INITIALIZING";
            case 3 -> "PENDING_RELEASE";
            case 4 -> "READY";
            case 5 -> "RELEASED";
            default -> "null";
        };
    }

    /**
     * Uses the same scheme for streaming states, with codes 1 to 4.
     */
    public static String streamStateName(int i) {
        switch (i) {
            case 1:
                return "ACTIVE_STREAMING";
            case 2:
                return "ACTIVE_NON_STREAMING";
            case 3:
                return "INACTIVE";
            case 4:
                return "CONFIGURING";
            default:
                return "null";
        }
    }

    /**
     * Uses int arithmetic that wraps on overflow. For example, a=0.0f, s=2, m=31 gives (2+0)*31 =
     * 62.
     */
    public static int hashFloatInts(float a, int s, int m) {
        return (s + Float.hashCode(a)) * m;
    }

    public static int sumIntHashes(int a, int h, int b) {
        return IntHasher.hash(a) + h + b;
    }

    public static int sumIntHashes4(int a, int h, int b, int c) {
        return ValueHasher.hash(a) + h + b + c;
    }

    /**
     * Boolean.hashCode is 1231 for true and 1237 for false. For example, a=0, i=31, b=true gives
     * 38161.
     */
    public static int hashBoolInts(int a, int i, boolean b) {
        return (a + Boolean.hashCode(b)) * i;
    }

    /**
     * Adds a default-mode element built from key and value to group, appends child to list, then
     * hands back a new ElementGroup for the caller to continue with.
     */
    public static ElementGroup appendChild(ElementKey key, ElementValue value, ElementGroup group, ArrayList list, ElementGroup child) {
        group.add(ElementFactory.create(key, value, ElementDefaults.DEFAULT_MODE));
        list.add(child);
        return new ElementGroup();
    }

    public static String appendIntTo(int i, String s) {
        return new StringBuilder(s).append(i).toString();
    }

    public static String appendUriTo(Uri uri, String str) {
        return new StringBuilder(str).append(uri).toString();
    }

    public static String concatStrings(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }

    /**
     * Appends in place, so sb keeps the added text after the call.
     */
    public static String appendIntAndString(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static StringBuilder buildIntStrings(int i, String s1, String s2) {
        return new StringBuilder(s1).append(i).append(s2);
    }

    /**
     * For example, ("w=", 3, ", h=", 4, "") builds "w=3, h=4".
     */
    public static StringBuilder buildMixedPair(String a, int x, String c, int d, String e) {
        return new StringBuilder(a).append(x).append(c).append(d).append(e);
    }

    /**
     * The output order is a, b, c, x, d: x is written after c, not in its parameter position.
     */
    public static StringBuilder buildStringsInts(String a, int x, String b, String c, String d) {
        return new StringBuilder(a).append(b).append(c).append(x).append(d);
    }

    /**
     * The parcel goes through ParcelHelper.check first. The exception is returned, not thrown, so
     * the caller must throw it.
     */
    public static UnsupportedOperationException createUnsupportedOperation(Parcel parcel) {
        ParcelHelper.check(parcel);
        return new UnsupportedOperationException();
    }

    /**
     * Each call returns a new mutable HashMap holding exactly one entry.
     */
    public static HashMap singletonSpecMap(Class cls, ArgSpec v) {
        HashMap map = new HashMap();
        map.put(cls, v);
        return map;
    }

    public static HashMap singletonFactoryMap(Class cls, ArgFactory v) {
        HashMap map = new HashMap();
        map.put(cls, v);
        return map;
    }

    public static HashMap singletonTemplateMap(Class cls, ArgTemplate v) {
        HashMap map = new HashMap();
        map.put(cls, v);
        return map;
    }

    /**
     * The returned ArgSpec is built from i alone.
     */
    public static ArgSpec wrapSpec(HashMap map, int i) {
        Collections.unmodifiableMap(new HashMap(map));
        return new ArgSpec(i);
    }

    public static ArgFactory wrapFactory(HashMap map, int i) {
        Collections.unmodifiableMap(new HashMap(map));
        return new ArgFactory(i);
    }

    public static ArgTemplate wrapTemplate(HashMap map, int i) {
        Collections.unmodifiableMap(new HashMap(map));
        return new ArgTemplate(i);
    }

    /**
     * Writes a, s1, b, s2 in that order. For example, (3, 4, "x", ";") appends "3x4;".
     */
    public static void appendPairTo(int a, int b, String s1, String s2, StringBuilder sb) {
        sb.append(a);
        sb.append(s1);
        sb.append(b);
        sb.append(s2);
    }

    public static void registerHandler(EventHandler handler, HandlerRegistry registry) {
        registry.register(new HandlerAdapter(handler));
    }

    /**
     * Both elements use DEFAULT_MODE, and the key1 element is added first.
     */
    public static void addBothChildren(ElementKey key1, ElementValue value1, ElementGroup group, ElementKey key2, ElementValue value2) {
        ElementMode mode = ElementDefaults.DEFAULT_MODE;
        group.add(ElementFactory.create(key1, value1, mode));
        group.add(ElementFactory.create(key2, value2, mode));
    }

    /**
     * Booleans are appended as "true" or "false".
     */
    public static void appendBoolPairTo(StringBuilder sb, boolean b, String s1, boolean b1, String s2) {
        sb.append(b);
        sb.append(s1);
        sb.append(b1);
        sb.append(s2);
    }

    public static void makeUnmodifiable(HashMap map) {
        Collections.unmodifiableMap(new HashMap(map));
    }

    public static int sumValueHashes(int a, int h, int b) {
        return ValueHasher.hash(a) + h + b;
    }

    public static int sumIntHashesOfFour(int a, int h, int b, int c) {
        return IntHasher.hash(a) + h + b + c;
    }
}
