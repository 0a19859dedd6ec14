/*
 * Singleton registrar. Its static initializer builds a format from three nested SerializedModel
 * type wrappers, two of them tagged 2 and 3, around a value adapter factory.
 */
package unnamed;

public final class SerializerRegistry implements Registrar {
  public static final SerializerRegistry INSTANCE = new SerializerRegistry();

  @Override
  public final void encode(Object data, Object source)
  {
      // Every path throws. With null data the cast of source runs first and then throw null raises
      // NullPointerException; any other data raises ClassCastException.
      if (data == null) {
          EncoderContext context = (EncoderContext) source;
          throw null;
      }
      throw new ClassCastException();
  }

  static {
      SimpleFormat.build(SimpleFormat.withType(SerializedModel.class, SimpleFormat.withTag(SimpleFormat.withType(SerializedModel.class, SimpleFormat.withTag(SimpleFormat.withType(SerializedModel.class, new ValueAdapterFactory(1)), 2)), 3)));
  }
}
