/*
 * Runs one of three actions for a LanToolsModule, chosen by mode. Mode 0 returns a value reached
 * through the owner's app context. Mode 1 installs a mode-0 ServerTask as context provider, sets a
 * dispatcher as listener and starts keyboard monitoring. Any other mode tears down: it unregisters
 * callbacks, clears started, releases renderers, clears the listener, closes and wakes the prober,
 * and empties the socket, subscription and surface maps.
 */
package unnamed;

import android.content.Context;
import android.system.Os;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.net.Socket;
import java.nio.channels.Selector;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.Unit;

public final class ServerTask implements Invokable {
   public final LanToolsModule owner;
   public final int mode;

   public ServerTask(LanToolsModule owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   private final Object registerListeners() {
      // The provider is itself a ServerTask in mode 0, so invoking it later runs the first case
      // against the same owner.
      this.owner.surfaceState.contextProvider = new ServerTask(this.owner, 0);
      SurfaceState state = this.owner.surfaceState;
      LanToolsDispatcher dispatcher = new LanToolsDispatcher(this.owner, 0);
      // The listener is set under state.lock, the same lock that teardown takes to clear it.
      synchronized(state.lock) {
         state.listener = dispatcher;
      }

      LanToolsModule.startKeyboardMonitoring(this.owner);
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke() {
      switch(this.mode) {
         case 0:
            return this.owner.getAppContext().b.f();
         case 1:
            return this.registerListeners();
         default: {
            KeyboardMonitor monitor = this.owner.keyboardMonitor;
            ComponentCallbacksListener callbacks = (ComponentCallbacksListener)monitor.callbacks;
            // monitor.callbacks is nulled before unregistering, so a second teardown finds null
            // and skips this step; unregister errors are ignored.
            if (callbacks != null) {
               monitor.callbacks = null;
               try {
                  Context context = (Context)monitor.context;
                  if (context != null) {
                     context.unregisterComponentCallbacks(callbacks);
                  }
               } catch (Exception e) {
               }
            }

            this.owner.started = false;
            Collection renderers = LanSurfaceRegistry.renderers.values();
            for (LanSurfaceRenderer renderer : (List<LanSurfaceRenderer>)CollectionUtils.toList((Iterable)renderers)) {
               renderer.release();
            }

            SurfaceState state = this.owner.surfaceState;
            synchronized(state.lock) {
               state.listener = null;
            }

            LanToolsProber prober = state.prober;
            Selector selector;
            // closed is set and the selector is read under prober.lock, while wakeup runs after
            // the lock is released; wakeup makes a select in progress return at once.
            synchronized(prober.lock) {
               prober.closed = true;
               selector = prober.probeSelector;
            }
            if (selector != null) {
               selector.wakeup();
            }

            FileDescriptor wakeupFd;
            // The pipe's write end is read under the same lock, and a failed write is ignored.
            synchronized(prober.lock) {
               wakeupFd = prober.pingWriteFd;
            }
            if (wakeupFd != null) {
               // one byte on the pipe wakes the blocked reader
               try {
                  Os.write(wakeupFd, new byte[]{1}, 0, 1);
               } catch (Exception e) {
               }
            }

            ConcurrentHashMap sockets = (ConcurrentHashMap)state.sockets.entries;
            Collection socketValues = sockets.values();
            List socketList = CollectionUtils.toList((Iterable)socketValues);
            // The map is emptied before any socket is closed. Each reader is marked closing, its
            // socket is closed with errors ignored, and it is then disconnected with reason
            // "local".
            sockets.clear();
            for (Object item : socketList) {
               SocketReader reader = (SocketReader)item;
               SocketHolder holder = reader.connection;
               holder.closing = true;
               Closeable socket;
               synchronized(holder) {
                  socket = (Socket)holder.socket;
               }
               if (socket != null) {
                  try {
                     socket.close();
                  } catch (Exception e) {
                  }
               }
               reader.disconnect("local", null, false);
            }

            ConcurrentHashMap subscriptions = (ConcurrentHashMap)state.subscriptions.entries;
            Collection subscriptionValues = subscriptions.values();
            List subscriptionList = CollectionUtils.toList((Iterable)subscriptionValues);
            subscriptions.clear();
            for (Object item : subscriptionList) {
               ((ConcurrentSubscribers)item).disconnect("local", null, false);
            }

            List surfaceList;
            // The surface list is taken and the map cleared together under surfacesLock, and each
            // DiscoveryTask is posted to its entry's handler only after the lock is released.
            synchronized(state.surfacesLock) {
               Collection surfaceValues = state.surfaces.values();
               surfaceList = CollectionUtils.toList((Iterable)surfaceValues);
               state.surfaces.clear();
            }
            for (Object item : surfaceList) {
               SurfaceEntry entry = (SurfaceEntry)item;
               entry.handler.post(new DiscoveryTask(entry, 1));
            }

            return Unit.INSTANCE;
         }
      }
   }
}
