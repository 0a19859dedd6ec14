/*
 * Implements a protobuf-lite style message with two string fields, both starting empty, and one
 * default instance registered with MessageBase when the class loads. The runtime drives it through
 * dynamicMethod, which returns schema info, new instances, builders or the default, and records
 * initialization state.
 */
package unnamed;

public final class ProtoStringPair extends MessageBase implements MessageView {
    private static final ProtoStringPair DEFAULT_INSTANCE;
    private int bitField;
    private byte memoizedIsInitialized = 2;
    private String firstValue = "";
    private String secondValue = "";

    static {
        ProtoStringPair protoStringPair = new ProtoStringPair();
        DEFAULT_INSTANCE = protoStringPair;
        MessageBase.registerDefaultInstance(ProtoStringPair.class, protoStringPair);
    }

    public final String getFirstValue() {
        return this.firstValue;
    }

    public final String getSecondValue() {
        return this.secondValue;
    }

    public static ProtoStringPair getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, MessageBase message) {
        // The selector is shifted down by one, so a selector of 4 reaches case 3 and returns a new
        // message, while selector 2 and any unlisted value land in default.
        switch (methodToInvoke - 1) {
            case 0 -> {
                return memoizedIsInitialized;
            }
            default -> {
                memoizedIsInitialized = message == null ? (byte)0 : (byte)1;
                return null;
            }
            case 2 -> {
                Object[] objectArray = new Object[] {"", "", ""};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objectArray);
            }
            case 3 -> {
                return new ProtoStringPair();
            }
            case 4 -> {
                return new MessageBuilder(7,DEFAULT_INSTANCE);
            }
            case 5 -> {
                return DEFAULT_INSTANCE;
            }
        }
    }
}
