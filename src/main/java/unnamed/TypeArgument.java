package unnamed;

/**
 * The client data of a passkey request: its JSON bytes (first, read as clientData), their hash
 * (second, read as payload, the bytes the server signs) and the origin (third).
 */
public final class TypeArgument {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object clientData;
    public final Object payload;

    public TypeArgument(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.clientData = first;
        this.payload = second;
    }
}
