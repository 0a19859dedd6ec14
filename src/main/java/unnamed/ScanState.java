/*
 * Holds a scan count with active and ready flags, all starting cleared.
 */
package unnamed;

public final class ScanState {
	public int count = 0;
	public boolean active = false;
	public boolean ready = false;
}
