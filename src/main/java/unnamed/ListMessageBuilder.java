/*
 * Protocol-buffer style builder for RepeatedMessage with two repeated fields, items and ids, held
 * in firstItems and secondItems. Bit 1 and bit 2 of bitField mark that the matching list is this
 * builder's own mutable copy. Without the bit, the list may be shared with a message and is copied
 * before any append. buildPartial freezes both lists, mergeFromOther appends to them, and
 * mergeFromInput parses a message and merges it, including the part parsed before an error.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListMessageBuilder extends AbstractMessageBuilder implements MessageLike {
    public int bitField;
    public List firstItems;
    public List secondItems;

    @Override
    public final MessageValue build() {
        RepeatedMessage repeatedMessage = buildPartial();
        // build differs from buildPartial only in calling checkInitialized on the result.
        repeatedMessage.checkInitialized();
        return repeatedMessage;
    }

    @Override
    public final Object clone() {
        ListMessageBuilder listMessageBuilder = new ListMessageBuilder();
        // A fresh builder needs non-null empty lists before merging, because mergeFromOther calls
        // isEmpty on them.
        listMessageBuilder.secondItems = Collections.EMPTY_LIST;
        listMessageBuilder.firstItems = Collections.EMPTY_LIST;
        listMessageBuilder.mergeFromOther(buildPartial());
        return listMessageBuilder;
    }

    @Override
    public final AbstractMessageBuilder mergeFromInput(CodedInput codedInput, ExtensionTable extensionTable) throws InvalidProtocolBufferException {
        RepeatedMessage repeatedMessage = null;
        RepeatedMessage parsed;
        try {
            try {
                if (false) {
                    throw (InvalidProtocolBufferException) null;
                }
                RepeatedMessage.PARSER.getClass();
                parsed = new RepeatedMessage(codedInput, extensionTable);
            } catch (InvalidProtocolBufferException e) {
                // keep the partially parsed message so it can still be merged
                repeatedMessage = (RepeatedMessage) e.b;
                throw e;
            }
        } catch (Throwable th) {
            // Only an InvalidProtocolBufferException supplies a partial message to merge; other
            // failures merge nothing. Every failure is rethrown.
            if (repeatedMessage != null) {
                mergeFromOther(repeatedMessage);
            }
            throw th;
        }
        mergeFromOther(parsed);
        return this;
    }

    @Override
    public final AbstractMessageBuilder mergeFromMessage(ProtoMessage protoMessage) {
        RepeatedMessage repeatedMessage = (RepeatedMessage) protoMessage;
        mergeFromOther(repeatedMessage);
        return this;
    }

    public final RepeatedMessage buildPartial() {
        RepeatedMessage repeatedMessage = new RepeatedMessage(this);
        if ((this.bitField & 1) == 1) {
            // The list is made unmodifiable and bit 1 is cleared, so the next append copies it and
            // the built message never sees later changes.
            this.firstItems = Collections.unmodifiableList(this.firstItems);
            this.bitField &= -2;
        }
        repeatedMessage.items = this.firstItems;
        if ((this.bitField & 2) == 2) {
            this.secondItems = Collections.unmodifiableList(this.secondItems);
            this.bitField &= -3;
        }
        repeatedMessage.ids = this.secondItems;
        return repeatedMessage;
    }

    public final void mergeFromOther(RepeatedMessage repeatedMessage) {
        if (repeatedMessage == RepeatedMessage.DEFAULT_INSTANCE) {
            return;
        }
        if (!repeatedMessage.items.isEmpty()) {
            // An empty builder list takes over the other message's list without copying it; bit 1
            // is cleared because that list is now shared.
            if (this.firstItems.isEmpty()) {
                this.firstItems = repeatedMessage.items;
                this.bitField &= -2;
            } else {
                // Example: the builder holds a shared [a] and merges [b]. Bit 1 is off, so [a] is
                // copied into a new ArrayList, bit 1 is set, and the list becomes [a, b].
                if ((this.bitField & 1) != 1) {
                    this.firstItems = new ArrayList(this.firstItems);
                    this.bitField |= 1;
                }
                this.firstItems.addAll(repeatedMessage.items);
            }
        }
        if (!repeatedMessage.ids.isEmpty()) {
            if (this.secondItems.isEmpty()) {
                this.secondItems = repeatedMessage.ids;
                this.bitField &= -3;
            } else {
                if ((this.bitField & 2) != 2) {
                    this.secondItems = new ArrayList(this.secondItems);
                    this.bitField |= 2;
                }
                this.secondItems.addAll(repeatedMessage.ids);
            }
        }
        // Unknown fields from both sources are concatenated, so none are lost.
        this.unknownFields = this.unknownFields.concat(repeatedMessage.unknownFields);
    }
}
