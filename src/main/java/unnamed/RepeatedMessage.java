/*
 * A protocol-buffer style message that holds SubMessage items, int ids and unknown fields kept as
 * bytes. The parsing constructor fills both lists from a CodedInput. c() computes and caches the
 * total size along with the packed id payload size, and f() writes the message using that cached
 * payload size. d() and e() each return a ListMessageBuilder, and e() also merges this message's
 * content into the builder.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Message with a repeated message field 1 and a packed repeated int32 field 5. */
public final class RepeatedMessage extends ig3 {
  public RepeatedMessage(ListMessageBuilder builder) {
    this.unknownFields = builder.unknownFields;
  }
  public RepeatedMessage() {
    unknownFields = ByteString2.EMPTY;
  }

  /** Parses the message from {@code input}; unknown fields are kept as raw bytes. */
  public RepeatedMessage(
      CodedInput input,
      wr2 extensionRegistry) throws od4 {
    // Both lists start as the shared empty list. The bits in mutable_bitField0_ record when a
    // fresh ArrayList replaced it, so the finally block wraps only lists that were actually built.
    ids_ = items = Collections.EMPTY_LIST;
    int mutable_bitField0_ = 0;
    ByteOutput unknownFieldsOutput = new ByteOutput();
    // Skipped fields are copied through this CodedOutput into unknownFieldsOutput, which becomes
    // unknownFields at the end even when parsing fails.
    CodedOutput unknownFieldsCodedOutput = CodedOutput.newInstance(unknownFieldsOutput, 1);
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // When skipField returns false, parsing stops as if the input had ended.
            if (!input.skipField(tag, unknownFieldsCodedOutput)) {
              done = true;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), holding one length-delimited
          // SubMessage per occurrence.
          case 10: {
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
              items = new ArrayList();
              mutable_bitField0_ |= 0x00000001;
            }
            items.add(
                input.readMessage(SubMessage.PARSER,
                extensionRegistry));
            break;
          }
          // Tag 40 is field 5 unpacked (5 << 3 | 0) and tag 42 is the same field packed; both
          // append to ids_, so mixed encodings merge into one list.
          case 40: {
            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
              ids_ = new ArrayList();
              mutable_bitField0_ |= 0x00000002;
            }
            ids_.add(input.readInt32());
            break;
          }
          case 42: {
            int length = input.readInt32();
            int limit = input.pushLimit(length);
            // An empty packed run leaves ids_ as the shared empty list, because the bit is set
            // only when bytes remain.
            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002) && input.getBytesUntilLimit() > 0) {
              ids_ = new ArrayList();
              mutable_bitField0_ |= 0x00000002;
            }
            while (input.getBytesUntilLimit() > 0) {
              ids_.add(input.readInt32());
            }
            // Restoring the previous limit lets the outer loop continue reading after the packed
            // run.
            input.popLimit(limit);
            break;
          }
        }
      }
    } catch (od4 e) {
      e.b = this;
      throw e;
    } catch (IOException e) {
      // IOExceptions are rewrapped as od4 with the same message, so callers see a single exception
      // type, and this is stored in its b field as in the branch above.
      od4 e2 = new od4(e.getMessage());
      e2.b = this;
      throw e2;
    }
    finally {
      // Runs on success and on failure alike, so a partly parsed message still gets read-only
      // lists and its unknown bytes.
      if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
        items = Collections.unmodifiableList(items);
      }
      if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
        ids_ = Collections.unmodifiableList(ids_);
      }
      try {
        // A flush failure is ignored, and the inner finally still assigns whatever bytes reached
        // unknownFieldsOutput.
        unknownFieldsCodedOutput.flush();
      } catch (IOException e) {
        // Do nothing
      } finally {
        unknownFields = unknownFieldsOutput.toByteString();
      }
    }
  }

  public static final MessageParser PARSER = new MessageParser(3);

  public List items;
  public List ids_;
  /**
   * Stays -1 until c() runs, and f() writes it as the packed length prefix, so c() must run before
   * the ids are written.
   */
  public int idsMemoizedSerializedSize = -1;

  public byte memoizedIsInitialized = -1;
  @Override
  public final boolean a() {
    final byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;

    // No field is required, so the check always caches 1 and returns true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public final void f(CodedOutput output)
      throws IOException {
    // Called for its side effect of setting idsMemoizedSerializedSize, which the length prefix
    // below needs.
    c();
    for (int i = 0; i < items.size(); i++) {
      output.writeMessage(1, (ProtoMessage) items.get(i));
    }
    // Ids are always written packed under tag 42, even if they were parsed from tag 40. With no
    // ids, neither the tag nor the length is written, and the loop below does nothing.
    if (ids_.size() > 0) {
      output.writeUInt32NoTag(42);
      output.writeUInt32NoTag(idsMemoizedSerializedSize);
    }
    for (int i = 0; i < ids_.size(); i++) {
      output.writeInt32NoTag((Integer) ids_.get(i));
    }
    output.writeBytesNoTag(unknownFields);
  }

  public int serializedSize = -1;
  @Override
  public final int c() {
    int serializedSize = this.serializedSize;
    // After the first call, the cached total is returned unchanged.
    if (serializedSize != -1) return serializedSize;

    serializedSize = 0;
    for (int i = 0; i < items.size(); i++) {
      serializedSize += CodedOutput.computeMessageSize(1, (ProtoMessage) items.get(i));
    }
    int dataSize = 0;
    for (int i = 0; i < ids_.size(); i++) {
      dataSize += CodedOutput.computeInt32SizeNoTag((Integer) ids_.get(i));
    }
    serializedSize += dataSize;
    // The packed field adds one byte for tag 42 plus the varint size of the payload. For example,
    // ids 1, 2 and 300 take 1 + 1 + 2 = 4 payload bytes, so the field costs 1 + 1 + 4 = 6.
    if (!ids_.isEmpty()) {
      serializedSize += 1;
      serializedSize += CodedOutput.computeInt32SizeNoTag(dataSize);
    }
    // Set even when ids_ is empty, in which case it is 0.
    idsMemoizedSerializedSize = dataSize;
    serializedSize += unknownFields.size();
    this.serializedSize = serializedSize;
    return serializedSize;
  }

  @Override
  public final MessageBuilder d() {
    ListMessageBuilder builder = new ListMessageBuilder();
    builder.ids = builder.items = Collections.EMPTY_LIST;
    return builder;
  }

  @Override
  public final MessageBuilder e() {
    ListMessageBuilder builder = new ListMessageBuilder();
    builder.ids = builder.items = Collections.EMPTY_LIST;
    // Starts from the same empty lists as d(), then copies this message's content in.
    builder.mergeFromOther(this);
    return builder;
  }

  public static final RepeatedMessage DEFAULT_INSTANCE = new RepeatedMessage();

  static {
    // Instances made by the no-argument constructor have null lists, so the default instance is
    // given the shared empty list for both, which lets c() and f() iterate them.
    List fb = Collections.EMPTY_LIST;
    DEFAULT_INSTANCE.items = fb;
    DEFAULT_INSTANCE.ids_ = fb;
  }

  public final ByteString2 unknownFields;
}
