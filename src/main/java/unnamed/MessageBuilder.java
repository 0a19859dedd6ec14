/*
 * A builder for a protocol-buffer style Message with count, size, a string field, a kind and two
 * repeated lists. Bits 1, 2, 4 and 8 of bitField record which scalar fields are set. Bits 16 and
 * 32 instead mean the builder owns a private mutable copy of the matching list. mergeFrom copies
 * set fields and appends list items, buildPartial snapshots the state into a Message, and build
 * also checks initialization.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageBuilder extends AbstractMessageBuilder implements MessageOrBuilder {
    public ValueKind kind;
    public List repeatedItems;
    /**
     * Bits 1 through 8 mark scalar fields as set. Bits 16 and 32 mark repeatedItems and extraItems
     * as mutable copies owned by this builder.
     */
    public int bitField;
    public List extraItems;
    public int count;
    public int size;
    public Object stringField;

    /**
     * The defaults are count 1, an empty string, kind NONE and shared empty lists. bitField starts
     * at 0, so no field counts as set.
     */
    public static MessageBuilder newBuilder() {
        MessageBuilder messageBuilder = new MessageBuilder();
        messageBuilder.count = 1;
        messageBuilder.stringField = "";
        messageBuilder.kind = ValueKind.NONE;
        messageBuilder.repeatedItems = Collections.EMPTY_LIST;
        messageBuilder.extraItems = Collections.EMPTY_LIST;
        return messageBuilder;
    }

    @Override
    public final SubMessage build() {
        Message result = buildPartial();
        // checkInitialized runs on the partial result, so missing required data shows up at build
        // time.
        result.checkInitialized();
        return result;
    }

    @Override
    public final Object clone() {
        MessageBuilder builder = newBuilder();
        // Cloning goes through buildPartial, which freezes the lists. The clone and this builder
        // therefore share unmodifiable lists until one of them appends and makes its own copy.
        builder.mergeFrom(buildPartial());
        return builder;
    }

    @Override
    public final AbstractMessageBuilder mergeFrom(CodedInput codedInput, ExtensionRegistry registry) throws InvalidProtocolBufferException {
        Message parsedMessage = null;
        Message message;
        try {
            try {
                Message.READER.getClass();
                message = new Message(codedInput);
            } catch (InvalidProtocolBufferException e) {
                // Keep whatever was parsed before the failure
                parsedMessage = (Message) e.unfinishedMessage;
                throw e;
            }
        } catch (Throwable throwable) {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
            throw throwable;
        }
        mergeFrom(message);
        return this;
    }

    @Override
    public final AbstractMessageBuilder mergeFrom(GeneratedMessage message) {
        mergeFrom((Message) message);
        return this;
    }

    public final Message buildPartial() {
        Message result = new Message(this);
        int existingBits = this.bitField;
        int resultBits = 1;
        // Each presence bit is carried over. Bit 1 starts set and is cleared if absent; for
        // example, bitField 0b0101 gives resultBits 0b0101.
        if ((existingBits & 1) != 1) {
            resultBits = 0;
        }
        // Scalar values are copied whether or not their bit is set; only the bits tell the Message
        // which fields were set.
        result.count = this.count;
        if ((existingBits & 2) == 2) {
            resultBits |= 2;
        }
        result.size = this.size;
        if ((existingBits & 4) == 4) {
            resultBits |= 4;
        }
        result.stringField = this.stringField;
        if ((existingBits & 8) == 8) {
            resultBits |= 8;
        }
        result.kind = this.kind;
        if ((existingBits & 16) == 16) {
            // Before the list is shared with the Message, it is wrapped as unmodifiable and bit 16
            // is cleared. The next mergeFrom then copies it instead of changing the list the
            // Message holds.
            this.repeatedItems = Collections.unmodifiableList(this.repeatedItems);
            this.bitField &= -17;
        }
        result.repeatedItems = this.repeatedItems;
        if ((this.bitField & 32) == 32) {
            this.extraItems = Collections.unmodifiableList(this.extraItems);
            this.bitField &= -33;
        }
        result.extraItems = this.extraItems;
        result.bitField = resultBits;
        return result;
    }

    public final void mergeFrom(Message other) {
        // Merging the default instance does nothing.
        if (other == Message.DEFAULT_INSTANCE) {
            return;
        }
        int flags = other.bitField;
        if ((flags & 1) == 1) {
            int count = other.count;
            this.bitField |= 1;
            this.count = count;
        }
        if ((flags & 2) == 2) {
            int size = other.size;
            this.bitField |= 2;
            this.size = size;
        }
        if ((flags & 4) == 4) {
            this.bitField |= 4;
            this.stringField = other.stringField;
        }
        if ((flags & 8) == 8) {
            ValueKind kind = other.kind;
            kind.getClass();
            this.bitField |= 8;
            this.kind = kind;
        }
        // When both lists have items, this builder's list is first copied into a new ArrayList,
        // unless bit 16 shows it already owns one. When this list is empty, other's list is taken
        // by reference and bit 16 is cleared, so a later append copies it instead of writing into
        // other's list.
        if (!other.repeatedItems.isEmpty()) {
            if (!this.repeatedItems.isEmpty()) {
                if ((this.bitField & 16) != 16) {
                    this.repeatedItems = new ArrayList(this.repeatedItems);
                    this.bitField |= 16;
                }
                this.repeatedItems.addAll(other.repeatedItems);
            } else {
                this.repeatedItems = other.repeatedItems;
                this.bitField &= -17;
            }
        }
        if (!other.extraItems.isEmpty()) {
            if (!this.extraItems.isEmpty()) {
                if ((this.bitField & 32) != 32) {
                    this.extraItems = new ArrayList(this.extraItems);
                    this.bitField |= 32;
                }
                this.extraItems.addAll(other.extraItems);
            } else {
                this.extraItems = other.extraItems;
                this.bitField &= -33;
            }
        }
        // Unknown fields are concatenated, keeping this builder's fields followed by other's.
        unknownFields = unknownFields.concat(other.unknownFields);
    }
}
