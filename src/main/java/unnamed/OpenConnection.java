package unnamed;

import com.obvovan.sdk.lmprinter.PrinterDriver;

/** An open printer channel; key is "channel:address". Only reusable ones are kept idle after a job. */
public final class OpenConnection {
    public final PrinterDriver driver;
    public final String key;
    public boolean reusable;

    public OpenConnection(PrinterDriver driver, String key, boolean reusable) {
        this.driver = driver;
        this.key = key;
        this.reusable = reusable;
    }
}
