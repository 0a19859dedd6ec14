/*
 * Encodes an ASN.1 BIT STRING whose content array starts with the count of unused bits. Content of
 * at most segmentLimit (1000) bytes with no parts is written as a primitive under tag 3. Longer
 * content, or a value built from parts, is written constructed under tag 35, with length byte 128,
 * nested primitive segments and two zero end-of-contents bytes. encodedLength must count exactly
 * what encode writes, so any change to one needs the same change in the other.
 */
package unnamed;

import java.io.IOException;

public final class DerBitString extends BitStringBase {
    public final BitStringBase[] subValues;
    public final int segmentLimit;

    public DerBitString(int padBits, byte[] contents) {
        super(padBits, contents);
        this.subValues = null;
        this.segmentLimit = 1000;
    }

    public DerBitString(BitStringBase[] parts) {
        super(concatContents(parts));
        this.subValues = parts;
        this.segmentLimit = 1000;
    }

    public static byte[] concatContents(BitStringBase[] parts) {
        int length = parts.length;
        if (length == 0) {
            // No parts gives one zero byte: no unused bits and no data.
            return new byte[]{0};
        }
        if (length == 1) {
            // A single part's array is returned as is, not copied.
            return parts[0].contents;
        }
        int total = 0;
        for (int i = 0; i < length - 1; i++) {
            byte[] partContents = parts[i].contents;
            // Only the final part may leave bits unused, because earlier padding would fall inside
            // the joined bits.
            if (partContents[0] != 0) {
                ErrorUtil.fail("only the last nested bitstring can have padding");
                return null;
            }
            total += partContents.length - 1;
        }
        byte[] lastContents = parts[length - 1].contents;
        byte padBits = lastContents[0];
        // Each part sheds its leading pad byte, and the last part's pad byte leads the result;
        // [0,A,B] and [3,C] join into [3,A,B,C].
        byte[] result = new byte[total + lastContents.length];
        result[0] = padBits;
        int position = 1;
        for (int i = 0; i < length; i++) {
            byte[] partContents = parts[i].contents;
            int partLength = partContents.length - 1;
            System.arraycopy(partContents, 1, result, position, partLength);
            position += partLength;
        }
        return result;
    }

    @Override
    public final void encode(CodedOutputStream out, boolean withTag) throws IOException {
        byte[] contents = this.contents;
        if (!isConstructed()) {
            int length = contents.length;
            out.writeIdentifier(3, withTag);
            out.writeLength(length);
            out.writeBytes(contents, 0, length);
            return;
        }
        out.writeIdentifier(35, withTag);
        out.writeByte(128);
        BitStringBase[] parts = this.subValues;
        if (parts != null) {
            out.writePrimitives(parts);
        } else if (contents.length >= 2) {
            byte padBits = contents[0];
            int length = contents.length;
            int remaining = length - 1;
            int segmentLimit = this.segmentLimit;
            int segmentSize = segmentLimit - 1;
            // Split the contents into segments that each fit within the limit
            while (remaining > segmentSize) {
                out.writeByte(3);
                out.writeLength(segmentLimit);
                out.writeByte(0);
                // Each full segment is tag 3, length 1000, a zero pad byte and 999 data bytes. The
                // offset length - remaining starts at index 1, just past the pad byte.
                out.writeBytes(contents, length - remaining, segmentSize);
                remaining -= segmentSize;
            }
            // For 2500 content bytes, remaining 2499 gives two full segments, then a final one of
            // 501 data bytes plus the real pad byte.
            out.writeByte(3);
            out.writeLength(remaining + 1);
            out.writeByte(padBits);
            out.writeBytes(contents, length - remaining, remaining);
        }
        out.writeByte(0);
        out.writeByte(0);
    }

    @Override
    public final boolean isConstructed() {
        return this.subValues != null || this.contents.length > this.segmentLimit;
    }

    @Override
    public final int encodedLength(boolean withTag) {
        byte[] contents = this.contents;
        if (!isConstructed()) {
            return CodedOutputStream.lengthOf(contents.length, withTag);
        }
        // Covers the length byte 128 and the two end-of-contents bytes, plus one tag byte when
        // withTag is set.
        int length = withTag ? 4 : 3;
        BitStringBase[] parts = this.subValues;
        if (parts != null) {
            for (BitStringBase part : parts) {
                length += part.encodedLength(true);
            }
            return length;
        }
        if (contents.length < 2) {
            return length;
        }
        int remaining = contents.length - 2;
        int segmentLimit = this.segmentLimit;
        int segmentSize = segmentLimit - 1;
        // Equals the number of passes encode's loop makes while remaining, starting at length - 1,
        // exceeds 999; that is (length - 2) / 999, or 2 for 2500 bytes.
        int fullSegments = remaining / segmentSize;
        int segmentsLength = CodedOutputStream.lengthOf(segmentLimit, true) * fullSegments + length;
        // The final segment holds length - 999 * fullSegments bytes including its pad byte, which
        // is 502 for 2500.
        return CodedOutputStream.lengthOf(contents.length - segmentSize * fullSegments, true) + segmentsLength;
    }
}
