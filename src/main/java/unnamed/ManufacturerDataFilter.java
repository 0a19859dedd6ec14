package unnamed;

/** The manufacturer data and mask of one scan filter. */
public final class ManufacturerDataFilter {
    public final byte[] data;
    public final byte[] mask;

    public ManufacturerDataFilter(byte[] data, byte[] mask) {
        this.data = data;
        this.mask = mask;
    }
}
