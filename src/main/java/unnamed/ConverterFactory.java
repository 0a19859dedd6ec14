/*
 * Turns decoded constructed or primitive values into typed field values. The conversion is chosen
 * by a kind code fixed in the constructor. Any kind without a case in a method falls back to the
 * superclass conversion for that form, so each kind may convert only one form itself.
 */
package unnamed;

public final class ConverterFactory extends RecordBase {
    public final int kind;

    public ConverterFactory(int i, Class cls) {
        super(0, cls);
        this.kind = i;
    }

    @Override
    public FieldValue fromConstructed(ConstructedValue constructedValue) {
        switch (this.kind) {
            case 0:
                // Kind 0 handles both forms: a constructed value becomes a basic value, and a
                // primitive one becomes an integer from its contents.
                return constructedValue.asBasicValue();
            case 4:
                return constructedValue.asTaggedValue();
            case 5:
                return constructedValue;
            case 6:
                return constructedValue.asOrderedValue();
            
            default:
                return super.fromConstructed(constructedValue);
        }
    }

    @Override
    public FieldValue fromPrimitive(PrimitiveValue primitiveValue) {
        switch (this.kind) {
            case 0:
                return IntegerValue.fromContents(primitiveValue.contents);
            case 1:
                return new BytesValue(primitiveValue.contents);
            case 2:
                return new TextValue(primitiveValue.contents);
            case 3:
                return BitStringValue.fromContents(primitiveValue.contents, false);
            case 4:
                // Kind 4 returns primitive values unconverted but wraps constructed ones as tagged
                // values.
                return primitiveValue;
            
            default:
                return super.fromPrimitive(primitiveValue);
        }
    }


}
