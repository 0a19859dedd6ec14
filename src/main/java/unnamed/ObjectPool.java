/*
 * Static helpers: obtain and obtainFrom recycle PooledQuery instances from the shared
 * PooledQuery.pool map, and encodeBase83 turns an int into fixed-width text.
 */
package unnamed;

import java.util.Map;
import java.util.TreeMap;

public abstract class ObjectPool {
    private static final String ENCODE_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#$%*+,-.:;=?@[]^_{|}~";

    // Reuses the smallest pooled instance whose key is at least the requested count, else creates one.
    public static PooledQuery obtain(int argCount, String query) {
        // A null query fails with NullPointerException before the pool is touched.
        query.getClass();
        TreeMap pool = PooledQuery.pool;
        synchronized (pool) {
            // Example: with pooled keys 4 and 8, a request for 5 gets the key-8 instance, which is
            // removed from the pool and relabelled with argCount 5.
            Map.Entry ceilingEntry = pool.ceilingEntry(Integer.valueOf(argCount));
            if (ceilingEntry != null) {
                pool.remove(ceilingEntry.getKey());
                PooledQuery value = (PooledQuery) ceilingEntry.getValue();
                value.getClass();
                value.query = query;
                value.argCount = argCount;
                return value;
            }
        }
        // New instances are built outside the lock, since no other thread can see them yet.
        PooledQuery pooledQuery = new PooledQuery(argCount);
        pooledQuery.query = query;
        pooledQuery.argCount = argCount;
        return pooledQuery;
    }

    public static PooledQuery obtainFrom(SqlQuery sqlQuery) {
        String sql = sqlQuery.getSql();
        PooledQuery obtain = obtain(sqlQuery.getArgCount(), sql);
        sqlQuery.bindTo(new QueryBinder(obtain));
        return obtain;
    }

    // Writes value as a fixed number of base-83 digits, most significant first.
    public static String encodeBase83(int value, int length) {
        String str = "";
        int digit = 1;
        if (1 <= length) {
            while (true) {
                int next = digit + 1;
                // Example: value 84 with length 2 gives 84/83 = 1 and then 84 % 83 = 1, so "11"; a
                // value too large for the length wraps modulo the 83-character alphabet.
                str = str + ENCODE_CHARS.charAt((int) ((value / ((float) Math.pow(83, length - digit))) % ENCODE_CHARS.length()));
                if (digit != length) {
                    digit = next;
                } else {
                    return str;
                }
            }
        } else {
            return str;
        }
    }
}
