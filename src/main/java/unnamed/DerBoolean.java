/*
 * Models an ASN.1 BOOLEAN held in one content byte, where any nonzero byte means true. Equality,
 * hashCode, normalized and toString look only at zero versus nonzero, while encode writes back the
 * exact byte held.
 */
package unnamed;

import java.io.IOException;

public final class DerBoolean extends FieldValue {

    public static final DerBoolean FALSE = new DerBoolean((byte) 0);
    public static final DerBoolean TRUE = new DerBoolean((byte) -1);

    public final byte value;

    public DerBoolean(byte value) {
        this.value = value;
    }

    public static DerBoolean fromBytes(byte[] bytes) {
        if (bytes.length != 1) {
            ErrorUtil.fail("BOOLEAN value should have 1 byte in it");
            return null;
        }
        byte b = bytes[0];
        // 0xFF maps to the shared TRUE. Any other nonzero byte keeps its own instance so that it
        // is re-encoded unchanged.
        if (b == -1) {
            return TRUE;
        }
        if (b != 0) {
            return new DerBoolean(b);
        }
        return FALSE;
    }

    @Override
    public final boolean equalsValue(FieldValue other) {
        if (other instanceof DerBoolean) {
            DerBoolean tag = (DerBoolean) other;
            if ((this.value != 0) == (tag.value != 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void encode(CodedOutputStream out, boolean withTag) throws IOException {
        out.writeIdentifier(1, withTag);
        out.writeLength(1);
        out.writeByte(this.value);
    }

    @Override
    public final int hashCode() {
        return this.value != 0 ? 1 : 0;
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final int encodedLength(boolean withTag) {
        return CodedOutputStream.lengthOf(1, withTag);
    }

    @Override
    public final FieldValue normalized() {
        // Folds any nonzero byte to TRUE, so normalized output always encodes 0xFF.
        return this.value != 0 ? TRUE : FALSE;
    }

    @Override
    public final String toString() {
        return this.value != 0 ? "TRUE" : "FALSE";
    }
}
