/*
 * Immutable print settings handed with a job's image URIs to the helper's runPrint: copy count
 * plus auto cut, half cut, chain printing, high resolution and the oneCall flag.
 */
package unnamed;

public final class PrintOptions {
    public final int copies;
    public final boolean autoCut;
    public final boolean halfCut;
    public final boolean chainPrint;
    public final boolean highResolution;
    public final boolean oneCall;

    public PrintOptions(int copies, boolean autoCut, boolean halfCut, boolean chainPrint, boolean highResolution,
                        boolean oneCall) {
        this.copies = copies;
        this.autoCut = autoCut;
        this.halfCut = halfCut;
        this.chainPrint = chainPrint;
        this.highResolution = highResolution;
        this.oneCall = oneCall;
    }
}
