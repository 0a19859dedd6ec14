/*
 * Finds the device's IPv4 address on a Wi-Fi or Ethernet network through ConnectivityManager and
 * reports it as a string-keyed map. Each usable IPv4 address on a qualifying network becomes a
 * NetworkInterfaceInfo candidate, carrying the interface's default IPv4 gateway when there is one.
 * The candidates are ranked by two InterfaceSortKey functions, and the winner is formatted with
 * its netmask. The failures the code checks for produce an errorStatus map whose status is
 * no-network, and these results carry a message.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public abstract class NetworkStatus {
    /**
     * Returns a no-network map instead of throwing when the context is null, the connectivity
     * service is missing, a SecurityException is raised, or no candidate is found.
     */
    public static Map getNetworkStatus(Context context) {
        Object service;
        if (context != null) {
            service = context.getSystemService("connectivity");
        } else {
            service = null;
        }
        ConnectivityManager manager;
        if (service instanceof ConnectivityManager) {
            manager = (ConnectivityManager) service;
        } else {
            manager = null;
        }
        if (manager == null) {
            return errorStatus("Cannot read the network interfaces");
        }
        ArrayList<NetworkInterfaceInfo> candidates = new ArrayList<>();
        try {
            Network[] networks = manager.getAllNetworks();
            for (Network network : networks) {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                // Skip unknown networks and VPNs (transport 4)
                if (capabilities == null || capabilities.hasTransport(4)) {
                    continue;
                }
                // Only Wi-Fi (transport 1) and Ethernet (transport 3) are kept; cellular and any
                // other transport falls through to continue.
                String kind;
                if (capabilities.hasTransport(1)) {
                    kind = "wifi";
                } else if (capabilities.hasTransport(3)) {
                    kind = "ethernet";
                } else {
                    continue;
                }
                LinkProperties linkProperties = manager.getLinkProperties(network);
                if (linkProperties == null) {
                    continue;
                }
                String interfaceName = linkProperties.getInterfaceName();
                if (interfaceName == null) {
                    continue;
                }
                // First default route with a usable IPv4 gateway
                List<RouteInfo> routes = linkProperties.getRoutes();
                RouteInfo defaultRoute = null;
                for (RouteInfo route : routes) {
                    InetAddress routeGateway = route.getGateway();
                    if (route.isDefaultRoute() && routeGateway instanceof Inet4Address
                            && !((Inet4Address) routeGateway).isAnyLocalAddress()) {
                        defaultRoute = route;
                        break;
                    }
                }
                // gateway stays null when no default route qualifies, and the result map then
                // reports a null gateway.
                Integer gateway = null;
                InetAddress gatewayAddress = defaultRoute != null ? defaultRoute.getGateway() : null;
                if (gatewayAddress != null) {
                    // The cast holds because only routes with an Inet4Address gateway are selected
                    // above.
                    byte[] bytes = ((Inet4Address) gatewayAddress).getAddress();
                    gateway = toInt(bytes);
                }
                // Each IPv4 address that is neither loopback nor wildcard becomes its own
                // candidate, and all of them share this interface's name, kind and gateway; IPv6
                // addresses are skipped.
                for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                    InetAddress address = linkAddress.getAddress();
                    Inet4Address ipv4;
                    if (address instanceof Inet4Address) {
                        ipv4 = (Inet4Address) address;
                    } else {
                        ipv4 = null;
                    }
                    if (ipv4 == null || ipv4.isLoopbackAddress() || ipv4.isAnyLocalAddress()) {
                        continue;
                    }
                    candidates.add(new NetworkInterfaceInfo(interfaceName, kind, toInt(ipv4.getAddress()),
                            linkAddress.getPrefixLength(), gateway));
                }
            }
        } catch (SecurityException e) {
            return errorStatus("The app may not read the network state");
        }
        // Pick the smallest candidate, comparing by each sort key in turn
        Function1[] sortKeys = {new InterfaceSortKey(10), new InterfaceSortKey(11)};
        Iterator<NetworkInterfaceInfo> iterator = candidates.iterator();
        NetworkInterfaceInfo best;
        if (!iterator.hasNext()) {
            best = null;
        } else {
            best = iterator.next();
            while (iterator.hasNext()) {
                NetworkInterfaceInfo candidate = iterator.next();
                // A positive comparison means best sorts after candidate on the first key that
                // differs, so candidate replaces it; on a full tie the earlier candidate is kept.
                int comparison = 0;
                for (Function1 sortKey : sortKeys) {
                    comparison = Comparisons.compareValues((Comparable) sortKey.invoke(best),
                            (Comparable) sortKey.invoke(candidate));
                    if (comparison != 0) {
                        break;
                    }
                }
                if (comparison > 0) {
                    best = candidate;
                }
            }
        }
        if (best == null) {
            return errorStatus("Not connected to Wi-Fi or Ethernet");
        }
        // Clamping keeps the shift distance below between 0 and 32.
        int prefixLength = Ranges.coerceIn(best.prefixLength, 0, 32);
        // For prefix 24, -1 << 8 gives 0xFFFFFF00, which formats as 255.255.255.0. Prefix 0 is
        // handled separately because Java masks int shift distances to five bits, so -1 << 32
        // would stay -1.
        int netmask = prefixLength != 0 ? -1 << (32 - prefixLength) : 0;
        Integer bestGateway = best.gateway;
        return Maps.mapOf(new Pair<>("status", "ok"), new Pair<>("interface", best.name),
                new Pair<>("kind", best.kind), new Pair<>("ip", SocketUtils.formatIpv4(best.address)),
                new Pair<>("netmask", SocketUtils.formatIpv4(netmask)),
                new Pair<>("prefixLength", Integer.valueOf(prefixLength)),
                new Pair<>("gateway", bestGateway != null ? SocketUtils.formatIpv4(bestGateway.intValue()) : null));
    }

    // Packs four IPv4 address bytes into a big-endian int
    private static int toInt(byte[] bytes) {
        return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | bytes[3] & 0xff;
    }

    /**
     * All failure results have this shape, with status no-network and a readable message.
     */
    public static Map errorStatus(String message) {
        return Maps.mapOf(new Pair<>("status", "no-network"), new Pair<>("message", message));
    }
}
