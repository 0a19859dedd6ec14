package unnamed;

/** The printer a job talks to: channel (wifi, bluetooth, ble), address and model name. */
public final class PrinterTarget {
    public final String channel;
    public final String address;
    public final String model;
    public final boolean flag;

    public PrinterTarget(String channel, String address, String model, boolean flag) {
        this.channel = channel;
        this.address = address;
        this.model = model;
        this.flag = flag;
    }
}
