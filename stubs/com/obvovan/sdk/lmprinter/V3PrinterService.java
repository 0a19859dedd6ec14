// Stand-in for the label-printer SDK (lmprinter), which no registry serves: asks one address for
// the printer's details (its status record names the model).
package com.obvovan.sdk.lmprinter;

import com.obvovan.ptouch.sdk.NetPrinter;
import com.obvovan.ptouch.sdk.Printer;

public class V3PrinterService {
    private final Printer printer;

    public V3PrinterService(Printer printer) {
        this.printer = printer;
    }

    /** An empty model name when nothing answered at that address. */
    public NetPrinter getNetPrinterInfo(String ipAddress) {
        NetPrinter info = new NetPrinter();
        info.ipAddress = ipAddress;
        PrinterDriverGenerateResult opened = PrinterDriverGenerator.openChannel(Channel.newWifiChannel(ipAddress));
        PrinterDriver driver = opened.getDriver();
        if (driver == null) {
            return info;
        }
        try {
            PrinterStatus status = driver.getPrinterStatus().getPrinterStatus();
            if (status != null && status.getModel() != null) {
                info.modelName = "Brother " + status.getModel().name().replace('_', '-');
            }
        } finally {
            driver.closeChannel();
        }
        return info;
    }
}
