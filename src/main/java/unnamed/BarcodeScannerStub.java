/*
 * Receives string arrays over Android Binder and forwards each one to the host's scope for
 * asynchronous handling.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BarcodeScannerStub extends Binder implements StringArrayCallback {
   public final StubHost host;

   public BarcodeScannerStub(StubHost host) {
      super();
      this.host = host;
      this.attachInterface(this, StringArrayCallback.DESCRIPTOR);
   }

   @Override
   public final IBinder asBinder() {
      return this;
   }

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      String descriptor = StringArrayCallback.DESCRIPTOR;
      // Codes 1 through 16777215 are the user call range, so only those must carry the interface
      // token. System codes such as the interface query skip the check.
      if (code >= 1 && code <= 16777215) {
         data.enforceInterface(descriptor);
      }

      // Interface transaction: answer with the descriptor.
      if (code == 1598968902) {
         reply.writeString(descriptor);
         return true;
      } else if (code != 1) {
         return super.onTransact(code, data, reply, flags);
      } else {
         // Transaction 1 carries one string array, which is passed on without writing a reply.
         this.dispatchStrings(data.createStringArray());
         return true;
      }
   }

   @Override
   public final void dispatchStrings(String[] value) {
      StubHost host = this.host;
      // Returns at once. The array is processed later by a DispatchTask launched on the host's
      // scope.
      Launchers.launch((LaunchScope)host.scope, null, null, new DispatchTask(value, host, null, 19), 3);
   }
}
