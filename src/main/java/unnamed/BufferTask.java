/*
 * Runnable that hands its ByteBuffer to one of two static handlers when run, chosen by operation:
 * 0 selects JavaI420Buffer.a, and any other value selects YuvConverter.a.
 */
package unnamed;

import java.nio.ByteBuffer;

import livekit.org.webrtc.JavaI420Buffer;
import livekit.org.webrtc.YuvConverter;

public final class BufferTask implements Runnable {
	public final int operation;
	public final ByteBuffer buffer;

	public BufferTask(ByteBuffer buffer, int operation) {
		this.operation = operation;
		this.buffer = buffer;
	}
	@Override
	public final void run() {
		int operation = this.operation;
		ByteBuffer buffer = this.buffer;
		switch (operation) {
			case 0: JavaI420Buffer.a(buffer); return;
			default: YuvConverter.a(buffer); return;
		}
	}
}
