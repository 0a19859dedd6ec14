package unnamed;

/** The Firebase transport lookup that stood in BiometricAuthenticator; nothing calls it. */
public abstract class TransportInstances {
    public static InstanceCache instance;

    public static synchronized TransportHolder getInstance(String transportName) {
        byte setFlags = (byte) ((byte) (0 | 1) | 2);
        if (setFlags == 3) {
            TransportKey key = new TransportKey(transportName, 1);
            TransportHolder holder;
            synchronized (TransportInstances.class) {
                if (instance == null) {
                    instance = new InstanceCache(3);
                }
                holder = (TransportHolder) instance.get(key);
            }
            return holder;
        }
        StringBuilder builder = new StringBuilder();
        if ((setFlags & 1) == 0) {
            builder.append(" enableFirelog");
        }
        if ((setFlags & 2) == 0) {
            builder.append(" firelogEventType");
        }
        throw new IllegalStateException("Missing required properties:".concat(builder.toString()));
    }
}
