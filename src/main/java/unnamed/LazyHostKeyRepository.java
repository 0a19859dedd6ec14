/*
 * Serves several roles, and what source and cached hold depends on the constructor used. It can be
 * a lazily built value (getOrBuild, getOrCreate, get) using double-checked locking on this with a
 * volatile cache, an executor paired with a tagged listener, or a JSch host-key repository pinned
 * to one expected key held in source. Each method casts source to the type it needs, so it works
 * only on instances built by the matching constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.UserInfo;

import java.util.Arrays;
import java.util.concurrent.Executor;

public final class LazyHostKeyRepository implements ValueProvider, HostKeyRepository {

    public volatile Object cached;

    public final Object source;

    /**
     * cached starts as a listener tagged with key, and the key must not be empty.
     */
    public LazyHostKeyRepository(Looper looper, Object client, String key) {
        source = new LooperExecutor(looper);
        StringChecks.checkNotEmpty(key);
        cached = new TaggedListener(client, key);
    }

    public LazyHostKeyRepository(Object client) {
        source = client;
    }

    public LazyHostKeyRepository(LocationApi builder) {
        source = InlineExecutor.INSTANCE;
        StringChecks.checkNotEmpty("GetCurrentLocation");
        cached = new TaggedListener(builder, "GetCurrentLocation");
    }

    public LazyHostKeyRepository(io.sentry.a2 factory) {
        cached = null;
        source = factory;
    }

    public ServiceStatus getOrBuild() {
        // The volatile read skips locking once a value exists; a null build result is replaced by
        // a ServiceCheck, so it is not returned.
        if ((ServiceStatus) this.cached == null) {
            synchronized (this) {
                if ((ServiceStatus) this.cached == null) {
                    this.cached = ((ServiceStatusBuilder) this.source).build();
                }

                if ((ServiceStatus) this.cached == null) {
                    this.cached = new ServiceCheck();
                }
            }
        }

        return (ServiceStatus) this.cached;
    }

    /**
     * add and both remove methods ignore their arguments, so the pinned key cannot change through
     * the repository interface.
     */
    @Override
    public void add(HostKey hostkey, UserInfo userinfo) {
    }

    public Object getOrCreate(Context context) {
        if (cached == null) {
            synchronized (this) {
                if (cached == null) {
                    cached = ((io.sentry.a2) source).e(context);
                }
            }
        }
        return cached;
    }

    public HostKey[] buildHostKeys(String hostname) {
        byte[] sourcey = (byte[]) source;
        // With no pinned key, or if the HostKey constructor throws, no known keys are reported; a
        // null hostname is passed as an empty name.
        if (sourcey == null) {
            return new HostKey[0];
        }
        try {
            return new HostKey[] {new HostKey(hostname == null ? "" : hostname, sourcey)};
        } catch (Exception e) {
            return new HostKey[0];
        }
    }

    @Override
    public int check(String h, byte[] sk) {
        // Remember the key the server offered
        cached = (sk != null) ? Arrays.copyOf(sk, sk.length) : null;
        byte[] sourcey = (byte[]) source;
        // Return codes follow HostKeyRepository: 1 (NOT_INCLUDED) when no key is pinned, 0 (OK)
        // when the offered key equals the pinned one, 2 (CHANGED) otherwise, including a null
        // offered key.
        if (sourcey == null) {
            return 1;
        }
        return (sk != null && Arrays.equals(sk, sourcey)) ? 0 : 2;
    }

    public void runOnExecutor(ListenerCallback callback) {
        Executor executor = (Executor) source;
        // The callback goes to whichever executor the constructor stored, which for the location
        // constructor is InlineExecutor.
        DispatchRunnable task = new DispatchRunnable(24, this, callback);
        executor.execute(task);
    }

    @Override
    public Object get() {
        if (this.cached == null) {
            synchronized (this) {
                if (this.cached == null) {
                    // Unlike getOrBuild, a null supplier result is rejected by checkNotNull
                    // instead of being replaced with a default.
                    Object createdSupplier = ((ValueProvider) this.source).get();
                    NullChecks.checkNotNull(
                            createdSupplier,
                            "Argument must not be null");
                    this.cached = createdSupplier;
                }
            }
        }

        return this.cached;
    }

    @Override
    public HostKey[] getHostKey() {
        return buildHostKeys(null);
    }

    @Override
    public String getKnownHostsRepositoryID() {
        return "lan-tools";
    }

    @Override
    public HostKey[] getHostKey(String h, String type) {
        return buildHostKeys(h);
    }

    @Override
    public void remove(String h, String type) {
    }

    @Override
    public void remove(String h, String type, byte[] key) {
    }
}
