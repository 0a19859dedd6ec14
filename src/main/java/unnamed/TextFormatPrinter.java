/*
 * Renders a message object as indented text, one field per line, using reflection. printMessage
 * sorts the getters of the message's own class by name and prints list and map getters as repeated
 * entries. Other fields with a matching set method print when a has method reports them present
 * or, lacking one, when their value is not a default; extensions and unknown fields follow.
 * appendField writes each key and value: it expands lists and maps, turns camelCase keys into
 * snake_case, escapes and quotes text, and nests messages and map entries in braces two spaces
 * deeper.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class TextFormatPrinter {
    private static final int SPACES_LENGTH = 80;
    /**
     * A fixed run of spaces that appendIndent copies from, so indenting never builds a new string;
     * larger indents are written in pieces.
     */
    public static final char[] SPACES = new char[SPACES_LENGTH];

    static {
        Arrays.fill(SPACES, ' ');
    }

    public static void appendField(StringBuilder output, int indent, String key, Object value) {
        String s;
        if (value instanceof List) {
            // A list becomes one line per element under the same key, and an empty list prints
            // nothing.
            for (Object innerValue : (List) value) {
                appendField(output, indent, key, innerValue);
            }
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry entry : ((Map<?, ?>) value).entrySet()) {
                // Each map entry is passed on as a Map.Entry, which the branch below prints as a
                // block with key and value lines.
                appendField(output, indent, key, entry);
            }
            return;
        }
        output.append('\n');
        appendIndent(output, indent);
        if (!key.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            // Lowercases the first character and puts an underscore before each later uppercase
            // one, so "FooBar" becomes "foo_bar" and "ID" becomes "i_d"; keys such as "5" pass
            // unchanged.
            stringBuilder.append(Character.toLowerCase(key.charAt(0)));
            for (int i = 1; i < key.length(); i++) {
                char ch = key.charAt(i);
                if (Character.isUpperCase(ch)) {
                    stringBuilder.append("_");
                }
                stringBuilder.append(Character.toLowerCase(ch));
            }
            s = stringBuilder.toString();
            key = s;
        }
        output.append(key);
        if (value instanceof String) {
            output.append(": \"");
            s = TextEscaper.escape(new ByteArrayInput(((String) value).getBytes(kda.a)));
            output.append((CharSequence) s);
            output.append('\"');
        } else if (value instanceof e8a) {
            output.append(": \"");
            output.append((CharSequence) TextEscaper.escape((e8a) value));
            output.append('\"');
        } else if (value instanceof MessageBase) {
            output.append(" {");
            // Nested messages print their fields two spaces deeper, and the closing brace returns
            // to the current indent on its own line.
            printMessage((MessageBase) value, output, indent + 2);
            output.append("\n");
            appendIndent(output, indent);
            output.append("}");
        } else if (value instanceof Map.Entry) {
            int subLevel = indent + 2;
            output.append(" {");
            appendField(output, subLevel, "key", ((Map.Entry) value).getKey());
            appendField(output, subLevel, "value", ((Map.Entry) value).getValue());
            output.append("\n");
            appendIndent(output, indent);
            output.append("}");
        } else {
            output.append(": ").append(value);
        }
    }

    public static void appendIndent(StringBuilder output, int indent) {
        while (indent > 0) {
            int more = indent;
            // Each pass writes at most 80 spaces: an indent of 170 takes passes of 80, 80 and 10,
            // and zero or a negative indent writes nothing.
            if (indent > SPACES_LENGTH) more = SPACES_LENGTH;
            output.append(SPACES, 0, more);
            indent -= more;
        }
    }

    public static void printMessage(MessageBase message, StringBuilder output, int indent) {
        String field;
        boolean printField;
        int i;
        Method getter;
        Method setter;
        Object value;
        Descriptor descriptor;

        HashSet<String> setters = new HashSet();
        HashMap<String, Method> hasers = new HashMap();
        TreeMap<String, Method> getters = new TreeMap();
        // getDeclaredMethods covers only methods declared on the message's own class, not
        // inherited ones.
        for (Method method : message.getClass().getDeclaredMethods()) {
            if (Modifier.isStatic(method.getModifiers())) continue;
            if (method.getName().length() < 3) continue;
            // Any set method is recorded whatever its visibility or parameters, since it only
            // marks that a field of that name exists.
            if (method.getName().startsWith("set")) {
                setters.add(method.getName());
                continue;
            }
            if (!Modifier.isPublic(method.getModifiers()) || method.getParameterTypes().length != 0)
                continue;
            if (method.getName().startsWith("has")) {
                hasers.put(method.getName(), method);
                continue;
            }
            if (!method.getName().startsWith("get")) continue;
            getters.put(method.getName(), method);
        }
        for (Map.Entry<String, Method> entry : getters.entrySet()) {
            field = entry.getKey().substring(3);
            // A getter named like getFooList whose return type is exactly List prints each element
            // under the key Foo, which appendField turns into foo; OrBuilderList getters and a
            // bare getList fall through.
            if (field.endsWith("List")
                    && !field.endsWith("OrBuilderList")
                    && !field.equals("List")) {
                Method getter1 = entry.getValue();
                if (getter1 != null && getter1.getReturnType().equals(List.class)) {
                    appendField(output, indent, field.substring(0, field.length() - "List".length()), MessageBase.invoke(getter1, message));
                    continue;
                }
            }
            if (field.endsWith("Map") && !field.equals("Map")) {
                Method getter1 = entry.getValue();
                if (getter1 != null && getter1.getReturnType().equals(Map.class)) {
                    // Map getters marked @Deprecated are skipped here and fall through to the
                    // setter test below.
                    printField = getter1.isAnnotationPresent(Deprecated.class) ^ true;
                    if (Modifier.isPublic(getter1.getModifiers()) & printField) {
                        appendField(output, indent, field.substring(0, field.length() - "Map".length()), MessageBase.invoke(getter1, message));
                        continue;
                    }
                }
            }
            // Other fields print only when a set method of the same name exists; getFooBytes is
            // skipped whenever getFoo also exists, so a field is not printed twice, once as text
            // and once as bytes.
            if (setters.contains("set" + field)
                    && (!field.endsWith("Bytes") || !getters.containsKey("get" + field.substring(0, field.length() - "Bytes".length())))) {
                getter = entry.getValue();
                setter = hasers.get("has" + field);
                if (getter != null) {
                    value = MessageBase.invoke(getter, message);
                    printField = false;
                    // With no has method, the value decides: true, a non-zero int, a non-empty
                    // string and a non-zero enum ordinal print. Floats and doubles print when
                    // their raw bits are non-zero, so -0.0 prints but 0.0 does not, and any type
                    // not tested here always prints.
                    if (setter == null) {
                        if (value instanceof Boolean) {
                            printField = (Boolean) value;
                        } else if (value instanceof Integer) {
                            i = (Integer) value;
                            if (i != 0) {
                                printField = true;
                            }
                        } else if (value instanceof Float) {
                            int a = Float.floatToRawIntBits((Float) value);
                            if (a != 0) {
                                printField = true;
                            }
                        } else if (value instanceof Double) {
                            long a = Double.doubleToRawLongBits((Double) value);
                            if (a != 0) {
                                printField = true;
                            }
                        } else if (value instanceof String) {
                            if (!((String) value).equals("")) {
                                printField = true;
                            }
                        } else if (value instanceof e8a) {
                            if (!value.equals(e8a.r)) {
                                printField = true;
                            }
                        } else {
                            if (value instanceof LazyMessage) {
                                // A LazyMessage prints only when it is not the same object that
                                // getInstance(6, null) returns on it.
                                MessageBase instance = (MessageBase) ((MessageBase) value).getInstance(6, null);
                                if (value != instance) {
                                    printField = true;
                                }
                            } else if (value instanceof Enum) {
                                if (((Enum<?>) value).ordinal() != 0) {
                                    printField = true;
                                }
                            } else {
                                printField = true;
                            }
                        }
                    } else {
                        // A has method decides on its own, so a field explicitly set to a default
                        // value still prints.
                        printField = (Boolean) MessageBase.invoke(setter, message);
                    }
                    if (printField != false) {
                        appendField(output, indent, field, value);
                    }
                }
            }
        }
        if (message instanceof ExtendableMessage) {
            Iterator it = ((ExtendableMessage) message).extensions.entries();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                descriptor = (Descriptor) entry.getKey();
                // fails on a missing descriptor
                descriptor.getClass();
                // Extensions follow all regular fields; each key is the descriptor number wrapped
                // by HashUtil.wrap with "[" and "]".
                appendField(output, indent, HashUtil.wrap(descriptor.getNumber(), "[", "]"), entry.getValue());
            }
        }
        gma unknownFields = message.unknownFields;
        if (unknownFields != null) {
            // Unknown fields come last. For each of the first unknownFields.a entries, the key is
            // the tag from b shifted right by 3, so tag 42 gives field 5, and the value is the
            // entry of c at the same index.
            for (i = 0; i < unknownFields.a; i++) {
                int tag = unknownFields.b[i];
                int field__ = tag >>> 3;
                appendField(output, indent, String.valueOf(field__), unknownFields.c[i]);
            }
        }
    }
}
