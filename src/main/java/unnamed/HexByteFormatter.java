package unnamed;

import kotlin.jvm.functions.Function1;

/** Kind 0: one byte as two upper-case hex digits (certificate fingerprints). */
public final class HexByteFormatter implements Function1<Byte, CharSequence> {
    public final int kind;

    public HexByteFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Byte b) {
        return String.format("%02X", b & 0xff);
    }
}
