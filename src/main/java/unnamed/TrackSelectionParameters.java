/*
 * Holder of track selection settings, plus two shared defaults built once at class load: a
 * track-type set from TrackType.defaults, and track overrides marking every value in
 * TrackTypeFlags.flags. Instances only store what the constructor is given.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import java.util.HashSet;

public final class TrackSelectionParameters {
	public static final TrackTypeSet defaultTrackTypes;
	public static final TrackOverrides defaultTrackOverrides;
	public final TrackOverrides trackOverrides;
	public final TrackTypeSet allowedTrackTypes;
	public final CueGroupHolder preferredAudioRoles;
	public final CueGroupHolder preferredTextRoles;
	public final boolean forceHighestBitrate;
	public final Bundle extras;
	static {
		HashSet hashSet = new HashSet();
		CueTypes cueTypes = TrackType.defaults;
		// Reads entries by index up to cueTypes.size and wraps each integer as a TrackType.
		for (int i = 0; i < cueTypes.size; i++) {
			int intValue = ((Integer) cueTypes.get(i)).intValue();
			hashSet.add(new TrackType(intValue));
		}
		TrackTypeSet trackTypeSet = new TrackTypeSet(hashSet);
		defaultTrackTypes = trackTypeSet;
		HashSet hashSet2 = new HashSet();
		CueTypes cueTypes2 = TrackType.alternates;
		for (int i2 = 0; i2 < cueTypes2.size; i2++) {
			int intValue2 = ((Integer) cueTypes2.get(i2)).intValue();
			hashSet2.add(new TrackType(intValue2));
		}
		for (int i3 = 0; i3 < cueTypes.size; i3++) {
			int intValue3 = ((Integer) cueTypes.get(i3)).intValue();
			hashSet2.add(new TrackType(intValue3));
		}
		new TrackTypeSet(hashSet2);
		SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
		int[] iArr = TrackTypeFlags.flags;
		for (int i4 : iArr) {
			Preconditions.checkArgument(!false);
			// Each flag value is mapped to true; the array is then wrapped in SparseFlags to build
			// defaultTrackOverrides.
			sparseBooleanArray.append(i4, true);
		}
		Object trackOverrides = TrackOverrides.EMPTY;
		Preconditions.checkArgument(!false);
		SparseFlags sparseFlags = new SparseFlags(sparseBooleanArray);
		defaultTrackOverrides = new TrackOverrides(sparseFlags);
	}

	/**
	 * Fields are stored as given, with no null checks or copying, so later changes to the caller's
	 * Bundle show through extras.
	 */
	public TrackSelectionParameters(boolean forceHighestBitrate, TrackTypeSet allowedTrackTypes, TrackOverrides trackOverrides, CueGroupHolder preferredAudioRoles, CueGroupHolder preferredTextRoles, Bundle extras) {
		this.forceHighestBitrate = forceHighestBitrate;
		this.allowedTrackTypes = allowedTrackTypes;
		this.trackOverrides = trackOverrides;
		this.preferredAudioRoles = preferredAudioRoles;
		this.preferredTextRoles = preferredTextRoles;
		this.extras = extras;
	}
}
