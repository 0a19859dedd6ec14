/*
 * Wraps a remote Binder object and its interface descriptor so that calls can be made to it
 * through Parcels. A caller takes a request parcel from obtainRequest or newRequest, which already
 * starts with the descriptor token, and writes its arguments into it. It then passes the parcel
 * with a transaction code to one of the transact methods. Every transact method recycles the
 * request parcel, so the caller must not touch it afterwards. Methods that return a reply give
 * that reply parcel to the caller, who must recycle it. The void variants recycle both parcels
 * themselves.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceStub implements IInterface {

    /**
     * Target of every transact call, and the value asBinder returns.
     */
    public final IBinder binder;

    /**
     * Written as the interface token at the start of each request, so the receiving side can check
     * which interface the call is meant for.
     */
    public final String descriptor;

    /**
     * Selects the switch branch taken in obtainRequest, asBinder, transactForResult and
     * sendTransaction.
     */
    public final int kind;

    public ServiceStub(IBinder binder, String descriptor, int kind) {
        this.kind = kind;
        this.binder = binder;
        this.descriptor = descriptor;
    }

    public Parcel obtainRequest() {
        switch (this.kind) {
            case 2:
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(this.descriptor);
                return parcel;
            case 3:
                Parcel parcelObtain = Parcel.obtain();
                parcelObtain.writeInterfaceToken(this.descriptor);
                return parcelObtain;
            case 4:
                Parcel parcelObtain2 = Parcel.obtain();
                parcelObtain2.writeInterfaceToken(this.descriptor);
                return parcelObtain2;
            default:
                Parcel parcelObtain3 = Parcel.obtain();
                parcelObtain3.writeInterfaceToken(this.descriptor);
                return parcelObtain3;
        }
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        switch (this.kind) {
            case 0:
                return this.binder;
            default:
                return this.binder;
        }
    }

    /**
     * Sends a synchronous call (flags 0). readException rethrows any exception the remote side
     * wrote into the reply. On a RuntimeException the reply is recycled before rethrowing, so only
     * a successful call hands the caller a reply to recycle. Checked exceptions such as
     * RemoteException reach the outer catch and are rethrown undeclared.
     */
    public Parcel transactForResult(Parcel parcel, int code) {
        try {
            switch (this.kind) {
                case 2:
                    Parcel reply = Parcel.obtain();
                    try {
                        this.binder.transact(code, parcel, reply, 0);
                        reply.readException();
                        return reply;
                    } catch (RuntimeException e) {
                        reply.recycle();
                        throw e;
                    } finally {
                        // Runs on success and failure alike, after the catch above, so the request
                        // parcel is always returned to the pool.
                        parcel.recycle();
                    }
                default:
                    Parcel reply2 = Parcel.obtain();
                    try {
                        this.binder.transact(code, parcel, reply2, 0);
                        reply2.readException();
                        return reply2;
                    } catch (RuntimeException e2) {
                        reply2.recycle();
                        throw e2;
                    } finally {
                        parcel.recycle();
                    }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * For calls with no result: the request and reply are both recycled on every path, and
     * failures are rethrown undeclared.
     */
    public void transactAndRecycle(Parcel parcel, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.binder.transact(code, parcel, reply, 0);
                reply.readException();
            } finally {
                parcel.recycle();
                reply.recycle();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Behaves like transactForResult, but RemoteException is declared instead of being rethrown
     * undeclared; the caller recycles the returned reply.
     */
    public Parcel transactForReply(Parcel parcel, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Void variant that recycles both parcels in finally, even when transact or readException
     * throws.
     */
    public void sendTransaction(Parcel parcel, int code) {
        try {
            switch (this.kind) {
                case 2:
                    Parcel reply = Parcel.obtain();
                    try {
                        this.binder.transact(code, parcel, reply, 0);
                        reply.readException();
                        return;
                    } finally {
                        parcel.recycle();
                        reply.recycle();
                    }
                default:
                    Parcel reply2 = Parcel.obtain();
                    try {
                        this.binder.transact(code, parcel, reply2, 0);
                        reply2.readException();
                        return;
                    } finally {
                        parcel.recycle();
                        reply2.recycle();
                    }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Void variant that declares RemoteException, so callers must handle it.
     */
    public void transactChecked(Parcel parcel, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }

    public void transactUnchecked(Parcel parcel, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.binder.transact(code, parcel, reply, 0);
                reply.readException();
            } finally {
                parcel.recycle();
                reply.recycle();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Builds the same token-prefixed request as obtainRequest, without consulting kind.
     */
    public Parcel newRequest() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so no ClassCastException occurs here. The
        // RuntimeException return type lets callers write throw sneakyThrow(th), so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
