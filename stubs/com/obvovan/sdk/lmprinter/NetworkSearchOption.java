// Stand-in for the label-printer SDK (lmprinter), which no registry serves.
package com.obvovan.sdk.lmprinter;

public class NetworkSearchOption {
    private final double searchDurationSecond;
    private final boolean tethering;

    public NetworkSearchOption(double searchDurationSecond, boolean tethering) {
        this.searchDurationSecond = searchDurationSecond;
        this.tethering = tethering;
    }

    public double getSearchDurationSecond() {
        return searchDurationSecond;
    }

    public boolean isTethering() {
        return tethering;
    }
}
