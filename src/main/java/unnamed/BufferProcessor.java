/*
 * Contract for an audio processing stage: it is configured with an input format, fed buffers
 * through queueInput, drained through getOutput and told when the stream ends, with flush and
 * reset as further lifecycle calls.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface BufferProcessor {

   /**
    * A shared zero-length direct buffer in native byte order.
    */
   ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

   /**
    * By default, processing leaves the duration unchanged.
    */
   default long getDurationAfterProcessing(long duration) {
      return duration;
   }

   boolean isActive();

   boolean isEnded();

   ByteBuffer getOutput();

   void flush(StreamInfo streamInfo);

   void queueInput(ByteBuffer input);

   AudioFormatInfo configure(AudioFormatInfo inputFormat) throws UnhandledFormatException;

   void queueEndOfStream();

   void reset();
}
