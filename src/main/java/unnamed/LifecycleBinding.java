/*
 * Keeps a listener in the dispatcher's list only while a lifecycle sits at or above the target
 * state. The event that enters the state adds the listener, the event that leaves it removes the
 * listener, and ON_DESTROY hands it to removeListener. Adding or removing through the list is
 * followed by invalidateCallback.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleBinding implements StateChangeObserver {
   public final ListenerDispatcher dispatcher;
   public final TargetState targetState;
   public final Holder listener;

   public LifecycleBinding(ListenerDispatcher dispatcher, TargetState targetState, Holder listener) {
      this.dispatcher = dispatcher;
      this.targetState = targetState;
      this.listener = listener;
   }

   @Override
   public final void onStateChanged(StateOwner owner, StateEvent event) {
      ListenerDispatcher dispatcher = this.dispatcher;
      Runnable invalidateCallback = dispatcher.invalidateCallback;
      CopyOnWriteArrayList listeners = dispatcher.listeners;
      TargetState targetState = this.targetState;
      // Event that moves the lifecycle up into the target state
      StateEvent upEvent;
      // Target ordinals 2, 3 and 4 map to ON_CREATE, ON_START and ON_RESUME; any other ordinal has
      // no entering or leaving event, so only ON_DESTROY affects it.
      switch (targetState.ordinal()) {
         case 2:
            upEvent = StateEvent.ON_CREATE;
            break;
         case 3:
            upEvent = StateEvent.ON_START;
            break;
         case 4:
            upEvent = StateEvent.ON_RESUME;
            break;
         default:
            upEvent = null;
      }

      Holder listener = this.listener;
      if (event == upEvent) {
         listeners.add(listener);
         invalidateCallback.run();
         return;
      }

      StateEvent destroyEvent = StateEvent.ON_DESTROY;
      // ON_DESTROY goes through removeListener and returns without running invalidateCallback
      // here.
      if (event == destroyEvent) {
         dispatcher.removeListener(listener);
         return;
      }

      // Event that moves the lifecycle down out of the target state
      StateEvent downEvent;
      switch (targetState.ordinal()) {
         case 2:
            downEvent = destroyEvent;
            break;
         case 3:
            downEvent = StateEvent.ON_STOP;
            break;
         case 4:
            downEvent = StateEvent.ON_PAUSE;
            break;
         default:
            downEvent = null;
      }

      // For example, at ordinal 3, ON_START adds, ON_STOP removes, and ON_RESUME or ON_PAUSE leave
      // the list unchanged.
      if (event == downEvent) {
         listeners.remove(listener);
         invalidateCallback.run();
      }
   }
}
