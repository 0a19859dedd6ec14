/*
 * Static helpers for byte-buffer messages and single SQL statements. The buffer helpers size each
 * result exactly from the inputs' remaining bytes, copy the inputs in (which consumes them) and
 * flip the result so it reads from position 0. Framed messages start with a 4-byte total length
 * that counts its own 8-byte header, followed by a 4-byte type tag.
 */
package unnamed;

import android.database.SQLException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class BufferMessages {
   /**
    * Inputs holding 3 and 5 remaining bytes give an 8-byte buffer, and no inputs give an empty
    * one.
    */
   public static ByteBuffer concat2(ByteBuffer... buffers) {
      int total = 0;
      int count = buffers.length;

      int index;
      int sum;
      for(index = 0; index < count; ++index) {
         sum = total + buffers[index].remaining();
         total = sum;
      }

      ByteBuffer result = ByteBuffer.allocate(total);
      count = buffers.length;

      for(index = 0; index < count; ++index) {
         ByteBuffer part = buffers[index];
         result.put(part);
      }

      ((Buffer)result).flip();
      return result;
   }

   public static final void executeStatement(String sql, SqlConnection2 connection) {
      SqlStatement statement = connection.prepare(sql);

      // The statement is closed on both paths: on failure closeFinally receives the thrown error,
      // which is then rethrown, and on success it receives null.
      try {
         statement.step();
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableSupport.closeFinally(statement, e);
         }
      }

      CloseableSupport.closeFinally(statement, null);
   }

   public static final void throwSqlError(int code, String text) {
      String prefix = "Error code: " + code;
      String message = prefix + ", message: ".concat(text);
      // This always throws; code 5 with text "busy" gives "Error code: 5, message: busy".
      throw new SQLException(message);
   }

   // 4-byte size, 4-byte type tag, then the contents
   public static ByteBuffer buildMessage(String type, List contents) {
      // The size starts at 8 for the length and the tag, so two parts of 10 and 6 bytes give 24,
      // written in ByteBuffer's default big-endian order.
      int size = 8;

      int index;
      int sum;
      for(index = 0; index < contents.size(); ++index) {
         sum = size + ((ByteBuffer)contents.get(index)).remaining();
         size = sum;
      }

      ByteBuffer message = ByteBuffer.allocate(size);
      message.putInt(size);
      byte[] typeBytes = type.getBytes(StandardCharsets.UTF_8);
      // Only the first four UTF-8 bytes of the type are written, and a type shorter than four
      // bytes makes put throw IndexOutOfBoundsException.
      message.put(typeBytes, 0, 4);

      for(index = 0; index < contents.size(); ++index) {
         message.put((ByteBuffer)contents.get(index));
      }

      ((Buffer)message).flip();
      return message;
   }

   public static ByteBuffer prependHeaderString(ByteBuffer buffer, String type) {
      return prependHeader(buffer, type.getBytes(StandardCharsets.UTF_8));
   }

   public static ByteBuffer prependHeader(ByteBuffer buffer, byte[] type) {
      // remaining() is read before put consumes the input, so a 12-byte body yields a 20-byte
      // buffer whose length field is 20.
      ByteBuffer result = ByteBuffer.allocate(buffer.remaining() + 8);
      result.putInt(buffer.remaining() + 8);
      result.put(type, 0, 4);
      result.put(buffer);
      ((Buffer)result).flip();
      return result;
   }
}
