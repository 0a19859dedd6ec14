/*
 * Immutable event reporting a switch from one audio track to another. It is published under the
 * name "audioTrackChange" with a payload that wraps both tracks.
 */
package unnamed;

import expo.modules.video.records.AudioTrack;
import expo.modules.video.records.AudioTrackChangedEventPayload;
import expo.modules.video.records.VideoEventPayload;

public final class AudioTrackChangedEvent extends VideoEvent {
	public final AudioTrack audioTrack;
	public final AudioTrack oldAudioTrack;
	public final AudioTrackChangedEventPayload payload;

	public AudioTrackChangedEvent(AudioTrack audioTrack, AudioTrack oldAudioTrack) {
		this.audioTrack = audioTrack;
		this.oldAudioTrack = oldAudioTrack;
		// The payload is built once from the same two tracks, so getPayload returns this one
		// object on every call.
		this.payload = new AudioTrackChangedEventPayload(audioTrack, oldAudioTrack);
	}

	@Override
	public final VideoEventPayload getPayload() {
		return this.payload;
	}

	@Override
	public final String getEventName() {
		return "audioTrackChange";
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AudioTrackChangedEvent)) {
			return false;
		}
		AudioTrackChangedEvent audioTrackChangedEvent = (AudioTrackChangedEvent) obj;
		// Equality compares only the two tracks; the payload is derived from them and is not
		// checked.
		if (!ErrorHelper.equal(this.audioTrack, audioTrackChangedEvent.audioTrack)) {
			return false;
		}
		return ErrorHelper.equal(this.oldAudioTrack, audioTrackChangedEvent.oldAudioTrack);
	}

	@Override
	public final int hashCode() {
		AudioTrack audioTrack = this.audioTrack;
		// A null track counts as 0, so a new track hashing to 7 and a null old track give 7 * 31 +
		// 0 = 217.
		int hashCode = (audioTrack == null ? 0 : audioTrack.hashCode()) * 31;
		AudioTrack audioTrack2 = this.oldAudioTrack;
		return hashCode + (audioTrack2 != null ? audioTrack2.hashCode() : 0);
	}

	@Override
	public final String toString() {
		return "AudioTrackChanged(audioTrack=" + this.audioTrack + ", oldAudioTrack=" + this.oldAudioTrack + ")";
	}
}
