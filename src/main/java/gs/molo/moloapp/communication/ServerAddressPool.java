/*
 * Holds a list of server addresses without duplicates, keyed by ServerAddress.toString(), and
 * returns a random one or one by index. Adds, removes, clear and reads lock on the address list,
 * so the map and the list change together.
 */
package gs.molo.moloapp.communication;

import java.util.ArrayList;
import java.util.HashMap;

public final class ServerAddressPool {
    /**
     * Maps each toString() key to the address object stored in the list; remove uses it to find
     * the exact object to drop.
     */
    private HashMap index;
    private ArrayList addresses;

    ServerAddressPool() {
        index = new HashMap();
        addresses = new ArrayList();
        // A "host:port" in the system property molo.server (a server on this machine) takes the
        // place of the fixed addresses.
        String server = System.getProperty("molo.server");
        if (server != null) {
            addAddress(server.substring(0, server.lastIndexOf(':')), Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
            return;
        }
        addAddress("203.0.113.1", 19580);
        addAddress("203.0.113.1", 19582);
        addAddress("203.0.113.2", 19580);
        addAddress("203.0.113.3", 19580);
        addAddress("203.0.113.4", 19580);
        addAddress("203.0.113.5", 19580);
        addAddress("203.0.113.6", 19580);
        addAddress("203.0.113.7", 19580);
        addAddress("203.0.113.8", 19580);
        addAddress("203.0.113.9", 19580);
        addAddress("203.0.113.10", 19580);
        addAddress("203.0.113.11", 19580);
        addAddress("203.0.113.12", 19580);
        addAddress("203.0.113.13", 19580);
    }

    void addAddress(String host, int port) {
        addIfAbsent(ServerAddress.of(host, port));
    }

    private void addIfAbsent(ServerAddress address) {
        synchronized(addresses) {
            // A repeat add of the same host and port is ignored, so list order is kept.
            if (!index.containsKey(address.toString())) {
                index.put(address.toString(), address);
                addresses.add(address);
            }

        }
    }

    public final ServerAddress pickRandom() {
        synchronized(addresses) {
            // Math.random() is below 1, so the index falls in 0 to size-1; on an empty pool, get
            // throws.
            return (ServerAddress) addresses.get((int)(Math.random() * (double)addresses.size()));
        }
    }

    public final ServerAddress getAt(int i) {
        synchronized(addresses) {
            // Returns null past the end, but a negative index throws.
            return i < addresses.size() ? (ServerAddress) addresses.get(i) : null;
        }
    }

    public final void remove(ServerAddress address) {
        synchronized(addresses) {
            if (index.containsKey(address.toString())) {
                // Removes by the stored object, which ArrayList.remove(Object) finds through
                // equals.
                addresses.remove(index.remove(address.toString()));
            }

        }
    }

    public final void addFromBytes(byte[] data) {
        addIfAbsent(ServerAddress.fromBytes(data));
    }

    public final int size() {
        synchronized(addresses) {
            return addresses.size();
        }
    }

    public final void clear() {
        synchronized(addresses) {
            addresses.clear();
            index.clear();
        }
    }

    public final ArrayList copy() {
        // A shallow copy, taken without the lock.
        return new ArrayList(addresses);
    }
}
