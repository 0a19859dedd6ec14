/*
 * Stores one fixed-size block of a channel's slots, keeping each slot's element and state side by
 * side in one atomic array. States change through plain sets or through casState. onCancelled
 * moves a slot with a parked waiter to an interrupted marker and clears its element. It then
 * reports the slot through onSlotCleaned and gives a cancelled sender's element to the channel's
 * onUndeliveredElement handler.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.jvm.functions.Function1;

public final class ChannelSegment extends LinkedSegment {
   public final ChannelCore channel;
   // Two entries per slot: the element at index * 2, its state at index * 2 + 1.
   public final AtomicReferenceArray states;

   public ChannelSegment(long id, ChannelSegment prev, ChannelCore channel, int pointers) {
      super(id, prev, pointers);
      this.channel = channel;
      this.states = new AtomicReferenceArray<>(ChannelSymbols.SEGMENT_SIZE * 2);
   }

   /**
    * Returns true once the compare-and-set succeeds. It retries only while the slot still holds
    * expected, and returns false as soon as it sees another value.
    */
   public final boolean casState(int index, Object expected, Object newState) {
      int stateIndex = index * 2 + 1;
      AtomicReferenceArray states;

      do {
         states = this.states;
         if (states.compareAndSet(stateIndex, expected, newState)) {
            return true;
         }
      } while (states.get(stateIndex) == expected);

      return false;
   }

   public final Object getState(int index) {
      return this.states.get(index * 2 + 1);
   }

   public final void onSlotCleaned(int index, boolean isSender) {
      if (isSender) {
         // Converts the local slot to the channel-wide index: segment id 2 with slot 5 gives 2 *
         // SEGMENT_SIZE + 5.
         this.channel.releaseSlot(this.id * (long)ChannelSymbols.SEGMENT_SIZE + (long)index);
      }

      this.notifySlotCleaned();
   }

   public final void setElement(int index, Object element) {
      this.states.set(index * 2, element);
   }

   public final void setState(int index, Object newState) {
      this.states.set(index * 2 + 1, newState);
   }

   @Override
   public final int slotCount() {
      return ChannelSymbols.SEGMENT_SIZE;
   }

   @Override
   public final void onCancelled(int index, CallContext context) {
      int segmentSize = ChannelSymbols.SEGMENT_SIZE;
      boolean isSender;
      // Indexes at or above SEGMENT_SIZE mark a cancelled sender and are shifted back, so
      // SEGMENT_SIZE + 3 means sender slot 3.
      if (index >= segmentSize) {
         isSender = true;
      } else {
         isSender = false;
      }

      if (isSender) {
         index -= segmentSize;
      }

      int elementIndex = index * 2;
      // The element is read before the state changes so it can still go to onUndeliveredElement
      // after the slot is cleared.
      Object element = this.states.get(elementIndex);

      while (true) {
         Object state = this.getState(index);
         ChannelCore channel = this.channel;
         if (!(state instanceof SlotWaiter) && !(state instanceof IndexedWaiter)) {
            if (state != ChannelSymbols.INTERRUPTED_SEND && state != ChannelSymbols.INTERRUPTED_RECEIVE) {
               if (state == ChannelSymbols.RESUMING_BY_RECEIVE || state == ChannelSymbols.RESUMING_BY_EXPAND) {
                  // A resumption is in progress, so the loop spins until the slot settles into
                  // another state.
                  continue;
               }

               if (state != ChannelSymbols.POISONED && state != ChannelSymbols.BUFFERED && state != ChannelSymbols.CLOSED) {
                  // Any state not handled above is reported as an error.
                  Throwers.throwWithValue(state, "unexpected state: ");
                  return;
               }
            } else {
               this.setElement(index, null);
               if (isSender) {
                  Function1 onUndeliveredElement = channel.onUndeliveredElement;
                  if (onUndeliveredElement != null) {
                     UndeliveredElements.deliver(onUndeliveredElement, element, context);
                     return;
                  }
               }
            }
         } else {
            // A waiter is still parked, so the slot is claimed with this side's interrupted
            // marker. The loop retries if another thread changed the state first.
            if (!this.casState(index, state, isSender ? ChannelSymbols.INTERRUPTED_SEND : ChannelSymbols.INTERRUPTED_RECEIVE)) {
               continue;
            }

            this.setElement(index, null);
            // onSlotCleaned receives the inverted flag, so releaseSlot runs for a cancelled
            // receiver and not for a cancelled sender.
            this.onSlotCleaned(index, !isSender);
            if (isSender) {
               Function1 onUndeliveredElement = channel.onUndeliveredElement;
               if (onUndeliveredElement != null) {
                  UndeliveredElements.deliver(onUndeliveredElement, element, context);
               }
            }
         }

         return;
      }
   }
}
