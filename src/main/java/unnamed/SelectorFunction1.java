/*
 * Three Function1 singletons, chosen by kind. HEX_BYTE formats a Number's low byte as two
 * uppercase hex digits. CANONICAL_PATH resolves a File to its canonical absolute path, wrapped in
 * FilePath. ENTRY_LINE renders a map entry as an indented "name = value" line. Checked exceptions,
 * such as an IOException from getCanonicalFile, escape unwrapped through sneakyThrow.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class SelectorFunction1 extends ArityLambda implements Function1 {
    public static final SelectorFunction1 HEX_BYTE = new SelectorFunction1(1, 0);
    public static final SelectorFunction1 CANONICAL_PATH = new SelectorFunction1(1, 1);
    public static final SelectorFunction1 ENTRY_LINE = new SelectorFunction1(1, 2);
    public final int kind;

    public SelectorFunction1(int i, int i2) {
        super(i);
        this.kind = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.kind) {
                case 0:
                    // byteValue keeps the low 8 bits, so 300 becomes 44 and prints "2C". A byte of
                    // -1 prints "FF", because %X formats a negative Byte as unsigned.
                    return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
                case 1:
                    File file = (File) obj;
                    file.getClass();
                    String absolutePath = file.getCanonicalFile().getAbsolutePath();
                    absolutePath.getClass();
                    return new FilePath(absolutePath);
                default:
                    Map.Entry entry = (Map.Entry) obj;
                    entry.getClass();
                    Object value = entry.getValue();
                    // Byte-array values are joined with ", ". Any other value, null included, goes
                    // through String.valueOf, so null prints "null". The key must be a
                    // PreferenceKey.
                    String text = value instanceof byte[] ? ArrayUtils.joinToString((byte[]) value, ", ", null, 56) : String.valueOf(entry.getValue());
                    return StringConcat.appendAll(new StringBuilder("  "), ((PreferenceKey) entry.getKey()).name, " = ", text);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
