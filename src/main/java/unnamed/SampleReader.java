/*
 * Declares how media is read from an ExtractorInput: reading into a seek position, readiness
 * checks, seeking, release and output hookup.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;

/**
 * Reads media data from an {@link ExtractorInput}.
 */
public interface SampleReader {
	/**
	 * Returns an empty list by default; readers that expose tracks override it.
	 */
	public default List getTracks() {
		ListMarker marker = ListMarkers.DEFAULT;
		return FixedList.EMPTY;
	}

	public abstract int read(ExtractorInput extractorInput, SeekPosition seekPosition) throws IOException;
	public abstract boolean isReady(ExtractorInput extractorInput) throws EOFException;
	public abstract void release();
	public abstract void seek(long position, long time);
	public abstract void setListener(ExtractorOutput output);
}
