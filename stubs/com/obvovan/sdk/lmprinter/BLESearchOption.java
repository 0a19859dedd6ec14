// Stand-in for the label-printer SDK (lmprinter), which no registry serves.
package com.obvovan.sdk.lmprinter;

public class BLESearchOption {
    final double searchDurationSecond;

    public BLESearchOption(double searchDurationSecond) {
        this.searchDurationSecond = searchDurationSecond;
    }
}
