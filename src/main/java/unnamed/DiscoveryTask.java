/*
 * Starts or stops mDNS service discovery on a MdnsDiscovery, depending on action. Action 0
 * acquires a multicast lock, queues every service type and processes the queue. Any other action
 * stops it for good: it marks the discovery stopped, cancels pending handler work and stops every
 * listener. It then clears the listener, pending and resolved collections and releases the lock.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.wifi.WifiManager;

import java.util.Collection;

public final class DiscoveryTask implements Runnable {
	public final int action;
	public final MdnsDiscovery owner;

	public DiscoveryTask(MdnsDiscovery discovery, int i) {
		this.action = i;
		this.owner = discovery;
	}

	public final void run() {
		int i = this.action;
		MdnsDiscovery discovery = this.owner;
		switch (i) {
			case 0:
				// Starting is skipped once stopped, or when no NsdManager is available.
				if (discovery.stopped || discovery.nsdManager == null) {
					return;
				}
				try {
					Object systemService = discovery.context.getSystemService("wifi");
					WifiManager wifiManager = null;
					if (systemService instanceof WifiManager) {
						wifiManager = (WifiManager) systemService;
					}
					if (wifiManager != null) {
						WifiManager.MulticastLock createMulticastLock = wifiManager.createMulticastLock("LanTools.mdns");
						// Not reference counted, so one release frees it however many times
						// acquire ran.
						createMulticastLock.setReferenceCounted(false);
						createMulticastLock.acquire();
						discovery.multicastLock = createMulticastLock;
					}
				} catch (Exception e) {
					// A failed acquire leaves no lock, and discovery still goes ahead without it.
					discovery.multicastLock = null;
				}
				discovery.pendingTypes.addAll((Collection) discovery.serviceTypes);
				discovery.processQueue();
				return;
			default:
				// The stopped flag makes teardown run only once; later stop tasks do nothing.
				if (!discovery.stopped) {
					discovery.stopped = true;
					// A null token removes every pending callback and message, so queued discovery
					// work won't run after stopping.
					discovery.handler.removeCallbacksAndMessages(null);
					for (Object listener : discovery.listeners.values()) {
						NsdManager.DiscoveryListener discoveryListener = (NsdManager.DiscoveryListener) listener;
						// A failure stopping one listener is ignored, so the remaining listeners
						// are still stopped.
						try {
							NsdManager nsdManager = discovery.nsdManager;
							if (nsdManager != null) {
								nsdManager.stopServiceDiscovery(discoveryListener);
							}
						} catch (Exception ignored) {
						}
					}
					discovery.listeners.clear();
					discovery.pendingTypes.clear();
					discovery.resolved.clear();
					try {
						WifiManager.MulticastLock multicastLock = discovery.multicastLock;
						if (multicastLock != null && multicastLock.isHeld()) {
							multicastLock.release();
						}
					} catch (Exception ignored) {
					}
					discovery.multicastLock = null;
					return;
				}
				return;
		}
	}
}
