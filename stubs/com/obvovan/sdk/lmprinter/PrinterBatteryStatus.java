// Stand-in for the label-printer SDK (lmprinter), which no registry serves.
package com.obvovan.sdk.lmprinter;

public class PrinterBatteryStatus {
    public enum Ternary {
        Yes, No, Unknown
    }

    public static class Fraction {
        private final int current;
        private final int max;

        Fraction(int current, int max) {
            this.current = current;
            this.max = max;
        }

        public int getCurrent() {
            return current;
        }

        public int getMax() {
            return max;
        }
    }

    private final boolean mounted;
    private final Fraction chargeLevel;

    PrinterBatteryStatus(boolean mounted, int current, int max) {
        this.mounted = mounted;
        this.chargeLevel = new Fraction(current, max);
    }

    public Ternary getBatteryMounted() {
        return mounted ? Ternary.Yes : Ternary.No;
    }

    public Fraction getChargeLevel() {
        return chargeLevel;
    }
}
