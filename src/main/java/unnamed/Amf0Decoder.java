package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Decoder for AMF (Action Message Format) version 0 values.
 */
public final class Amf0Decoder extends RecordBase {

    public long[] offsets;
    public long position;
    public long[] sizes;

    public Amf0Decoder(int log, Object misc) {
        super(log, misc);
    }

    /**
     * Reads an AMF-0 map.
     *
     * @param data The parsable data buffer.
     * @return The decoded map.
     */
    public static HashMap readMap(ByteReader data) {
        // The count is a signed 32-bit int, and a negative count makes the HashMap constructor
        // throw IllegalArgumentException.
        int count = data.readInt();
        HashMap hashMap = new HashMap(count);
        for (int index = 0; index < count; index++) {
            String readString = readString(data);
            Object readValue = readValue(data.readUnsignedByte(), data);
            // Entries whose values decode to null are not stored.
            if (readValue != null) {
                hashMap.put(readString, readValue);
            }
        }
        return hashMap;
    }

    /**
     * Reads an AMF-0 string.
     *
     * @param data The parsable data buffer.
     * @return The decoded string.
     */
    public static String readString(ByteReader data) {
        // The length is an unsigned 16-bit prefix, so a string holds at most 65535 bytes.
        int length = data.readUnsignedShort();
        int offset = data.position;
        data.skipBytes(length);
        // The bytes are decoded with the platform default charset.
        return new String(data.data, offset, length);
    }

    /**
     * Returns the next variable-length AMF-0 value.
     *
     * @param i Type of the value.
     * @param data The parsable data buffer.
     * @return The value of the data item, or null if not supported.
     */
    public static Serializable readValue(int i, ByteReader data) {
        // Type markers: 0 number (8-byte double), 1 boolean, 2 string, 3 object, 8 ECMA array, 10
        // strict array, 11 date. Any other marker returns null.
        if (i == 0) {
            return Double.longBitsToDouble(data.readLong());
        }
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 8) {
                        if (i != 10) {
                            if (i != 11) {
                                return null;
                            }
                            // The date is a double in milliseconds, truncated toward zero by the
                            // cast; the 2 bytes after it are skipped.
                            Date date = new Date((long) Double.longBitsToDouble(data.readLong()));
                            data.skipBytes(2);
                            return date;
                        }
                        // A strict array is a count followed by that many typed values without
                        // keys.
                        int count = data.readInt();
                        ArrayList arrayList = new ArrayList(count);
                        for (int index = 0; index < count; index++) {
                            Object readValue = readValue(data.readUnsignedByte(), data);
                            if (readValue != null) {
                                arrayList.add(readValue);
                            }
                        }
                        return arrayList;
                    }
                    return readMap(data);
                }
                // An object is a list of key/value pairs. Each key is read before its type byte,
                // so the type 9 end marker also consumes the key string in front of it.
                HashMap hashMap = new HashMap();
                while (true) {
                    String readString = readString(data);
                    int type = data.readUnsignedByte();
                    if (type == 9) {
                        return hashMap;
                    }
                    Object value = readValue(type, data);
                    if (value != null) {
                        hashMap.put(readString, value);
                    }
                }
            } else {
                return readString(data);
            }
        } else {
            boolean z = false;
            // Any byte other than 1 decodes as false.
            if (data.readUnsignedByte() == 1) {
                z = true;
            }
            return Boolean.valueOf(z);
        }
    }
}
