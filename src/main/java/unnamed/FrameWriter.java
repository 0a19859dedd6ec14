/*
 * Writes length-prefixed frames to a transport while tracking a position, its group and the count
 * within that group. computeFlags and findActiveRecord decide which flag bits apply at the current
 * position and whether an enabled record exists. writeFrame then emits a header byte, the record's
 * payload and, when needed, an extra block, and advanceGroup moves on. reset clears the counters
 * and the shared ks8 state, and the constructor calls it.
 */
package unnamed;

public final class FrameWriter {
    public final os8 transport;
    public ps8 config;
    public sv1 session;
    public final t73 listener;
    public final ks8 state;
    public final m96 scratchBuffer;
    public final m96 headerBuffer;
    public final m96 payloadBuffer;
    public int position;
    public int groupIndex;
    public int count;
    public int extra;
    public boolean active;

    public FrameWriter(os8 transport, ps8 config, sv1 session, t73 listener) {
        this.transport = transport;
        this.config = config;
        this.session = session;
        this.listener = listener;
        this.state = new ks8();
        this.scratchBuffer = new m96();
        this.headerBuffer = new m96(1);
        this.payloadBuffer = new m96();
        this.config = config;
        this.session = session;
        transport.g(listener);
        this.reset();
    }

    /**
     * When inactive, flags come straight from config.g and findActiveRecord returns null, so bit
     * 30 is never added. When active the base is 1 or 0 from state.j, e.g. state.j true plus an
     * enabled record gives 0x40000001.
     */
    public final int computeFlags() {
        boolean hasGroupFlag;
        int flags;
        if (!this.active) {
            flags = this.config.g[this.position];
        } else {
            if (this.state.j[this.position]) {
                hasGroupFlag = true;
            } else {
                hasGroupFlag = false;
            }
            flags = hasGroupFlag ? 1 : 0;
        }
        // Bit 30 is set whenever an active record applies.
        if (this.findActiveRecord() != null) {
            flags |= 1073741824;
        }
        return flags;
    }

    /**
     * A record in state.m takes precedence over the config table entry at the session's index;
     * either one counts only if its a flag is true.
     */
    public final js8 findActiveRecord() {
        if (this.active) {
            ks8 state = this.state;
            sv1 session = state.a;
            String tag = g89.a;
            int index = session.a;
            js8 record = state.m;
            if (record == null) {
                js8[] records = this.config.a.l;
                record = records == null ? null : records[index];
            }
            if (record != null && record.a) {
                return record;
            }
            return null;
        }
        return null;
    }

    /**
     * Returns true while the current group has entries left. With a group size of 3, calls return
     * true, true, false, and the third moves groupIndex on and clears count; position advances on
     * every call.
     */
    public final boolean advanceGroup() {
        this.position++;
        if (!this.active) {
            return false;
        }
        int count = ++this.count;
        int groupIdx = this.groupIndex;
        int groupSize = this.state.g[groupIdx];
        if (count == groupSize) {
            this.groupIndex = groupIdx + 1;
            this.count = 0;
            return false;
        }
        return true;
    }

    /**
     * Returns the bytes written, or 0 when there is no enabled record.
     */
    public final int writeFrame(int flags, int sizePrefixed) {
        int totalConsumed;
        js8 record = this.findActiveRecord();
        if (record == null) {
            return 0;
        }
        m96 payloadReader;
        int leadByteLen;
        int dataLen = record.d;
        ks8 state = this.state;
        // A non-zero record.d means the payload already sits in state.n; otherwise record.e is
        // loaded into payloadBuffer.
        if (dataLen != 0) {
            payloadReader = state.n;
            leadByteLen = dataLen;
        } else {
            byte[] pathData = record.e;
            String tag = g89.a;
            leadByteLen = pathData.length;
            payloadReader = this.payloadBuffer;
            payloadReader.L(leadByteLen, pathData);
        }
        int position = this.position;
        boolean isFdRecord;
        if (state.k && state.l[position]) {
            isFdRecord = true;
        } else {
            isFdRecord = false;
        }
        int hdrLen = (isFdRecord || sizePrefixed != 0) ? 1 : 0;

        // Header byte: high bit flags that extra data follows, low bits hold the payload length.
        m96 header = this.headerBuffer;
        byte hdrByte = (byte) ((hdrLen != 0 ? 128 : 0) | leadByteLen);
        header.a[0] = hdrByte;
        header.N(0);
        this.transport.b(header, 1, 1);
        this.transport.b(payloadReader, leadByteLen, 1);

        if (hdrLen == 0) {
            return leadByteLen + 1;
        }

        m96 fdBuffer = this.scratchBuffer;
        if (isFdRecord) {
            m96 pending = state.n;
            int groupEntryCount = pending.H();
            pending.O(-2);
            // The block is 2 bytes plus 6 per entry, so 2 entries give 14 bytes.
            int fdBufferLen = groupEntryCount * 6 + 2;
            // With a size prefix, a scratch copy gets sizePrefixed added to the big-endian 16-bit
            // value at bytes 2 and 3: 0x00 0x05 plus 3 becomes 0x00 0x08.
            if (sizePrefixed != 0) {
                fdBuffer.K(fdBufferLen);
                byte[] fdBufferBytes = fdBuffer.a;
                pending.k(0, fdBufferBytes, fdBufferLen);
                int byte2 = fdBufferBytes[2] & 0xFF;
                int byte3 = fdBufferBytes[3] & 0xFF;
                int combined = ((byte2 << 8) | byte3) + sizePrefixed;
                int upperByte = (combined >> 8) & 0xFF;
                int lowerByte = combined & 0xFF;
                fdBufferBytes[2] = (byte) upperByte;
                fdBufferBytes[3] = (byte) lowerByte;
            } else {
                fdBuffer = state.n;
            }
            this.transport.b(fdBuffer, fdBufferLen, 1);
            return leadByteLen + 1 + fdBufferLen;
        }

        // Otherwise an 8-byte block carries 0, 1, 0, the low byte of sizePrefixed and the flags
        // big-endian, so the total is payload plus 9.
        fdBuffer.K(8);
        byte[] fdBufferBytes = fdBuffer.a;
        fdBufferBytes[0] = 0;
        fdBufferBytes[1] = 1;
        fdBufferBytes[2] = 0;
        fdBufferBytes[3] = (byte) (sizePrefixed & 0xFF);
        fdBufferBytes[4] = (byte) ((flags >> 24) & 0xFF);
        fdBufferBytes[5] = (byte) ((flags >> 16) & 0xFF);
        fdBufferBytes[6] = (byte) ((flags >> 8) & 0xFF);
        fdBufferBytes[7] = (byte) (flags & 0xFF);
        this.transport.b(fdBuffer, 8, 1);
        return leadByteLen + 9;
    }

    public final void reset() {
        ks8 state = this.state;
        state.d = 0;
        state.p = 0L;
        state.q = false;
        state.k = false;
        state.o = false;
        state.m = null;
        this.position = 0;
        this.groupIndex = 0;
        this.count = 0;
        this.extra = 0;
        this.active = false;
    }
}
