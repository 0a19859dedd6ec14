/*
 * Base for digests that collect input into 4-byte blocks, hand each full block to the subclass's
 * processBlock and count every byte fed. updateByte and update share the buffer and offset, and
 * copyState lets one instance take over another's progress.
 */
package unnamed;

public abstract class BlockDigest implements Digest, Memoable {
	public final byte[] buffer;
	/**
	 * Bytes waiting in buffer; between calls it stays below 4 because a full buffer is processed
	 * and reset at once.
	 */
	public int bufferOffset;
	public long byteCount;
	public final Mode mode;

	public BlockDigest() {
		this.mode = Mode.ANY;
		this.buffer = new byte[4];
		this.bufferOffset = 0;
	}

	public BlockDigest(BlockDigest blockDigest) {
		this.buffer = new byte[4];
		this.mode = blockDigest.mode;
		copyState(blockDigest);
	}

	public final void copyState(BlockDigest blockDigest) {
		byte[] bArr = blockDigest.buffer;
		System.arraycopy(bArr, 0, this.buffer, 0, bArr.length);
		this.bufferOffset = blockDigest.bufferOffset;
		this.byteCount = blockDigest.byteCount;
	}

	@Override
	public final int getByteLength() {
		return 64;
	}

	public abstract void processBlock(int i, byte[] bArr);

	public final void updateByte(byte b) {
		int i = this.bufferOffset;
		this.bufferOffset = i + 1;
		byte[] bArr = this.buffer;
		bArr[i] = b;
		if (this.bufferOffset == bArr.length) {
			processBlock(0, bArr);
			this.bufferOffset = 0;
		}
		this.byteCount++;
	}

	@Override
	public final void update(byte[] bArr, int i, int i2) {
		int i3;
		// A negative length is treated as zero, so nothing is consumed or counted.
		int max = Math.max(0, i2);
		int i4 = this.bufferOffset;
		byte[] bArr2 = this.buffer;
		if (i4 != 0) {
			int i5 = 0;
			while (true) {
				if (i5 >= max) {
					i3 = i5;
					break;
				}
				int i6 = this.bufferOffset;
				this.bufferOffset = i6 + 1;
				i3 = i5 + 1;
				bArr2[i6] = bArr[i5 + i];
				if (this.bufferOffset == 4) {
					processBlock(0, bArr2);
					this.bufferOffset = 0;
					break;
				}
				i5 = i3;
			}
		} else {
			i3 = 0;
		}
		// Whole blocks are read straight from the caller's array. For example, with 2 bytes
		// already buffered and 10 bytes in, the first 2 fill the buffer, blocks at 2 and 6 run,
		// and nothing is left over.
		int i7 = max - (4 - 1);
		while (i3 < i7) {
			processBlock(i3 + i, bArr);
			i3 += 4;
		}
		while (i3 < max) {
			byte[] bArr3 = this.buffer;
			int i8 = this.bufferOffset;
			this.bufferOffset = i8 + 1;
			bArr3[i8] = bArr[i3 + i];
			i3++;
		}
		this.byteCount += max;
	}
}
