/*
 * Creates instances of a stored class through InstanceAllocators.DEFAULT. The allocate path always
 * throws, naming the class.
 */
package unnamed;

public final class ReflectiveAllocator implements Allocator, InstanceFactory {

    public final Class type;

    public ReflectiveAllocator(Class type) {
        this.type = type;
    }

    @Override
    public Object allocate() {
        throw new IllegalArgumentException(MessageBuilder2.concat("Cannot allocate ", type));
    }

    @Override
    public Object construct() {
        Class rawType = this.type;

        try {
            return InstanceAllocators.DEFAULT.newInstance(rawType);
        } catch (Exception e) {
            // Any exception from newInstance is passed as the cause, with a message naming the
            // class and suggested remedies. null is returned only if Failures.fail returns
            // normally.
            Failures.fail(TextJoiner.surround("Unable to create instance of ",
                    ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                    rawType), e);
            return null;
        }
    }
}
