package unnamed;

public final class VolumeEnvelope {
	public float minValue;
	public float maxValue;
	public int loopCount;
	public long endTime;
	public long startTime;
	public int fadeInDuration;
	public int fadeOutDuration;
	public float fadeOutLevel;
	public long fadeOutStart;

	/** Level at the given time: 0 before startTime, up to 0.5 while fading in, from 1 - fadeOutLevel up to 1 after fadeOutStart. */
	public final float getLevelAt(long sampleTimeMs) {
		if (sampleTimeMs < startTime) return 0f;
		// A negative fadeOutStart means there is no out phase. After the fade-in the level holds
		// at 0.5; halfway through the fade-in it is 0.25.
		if (fadeOutStart >= 0L && sampleTimeMs >= fadeOutStart) {
			// Out phase: ramp from 1 - fadeOutLevel up to 1 across fadeOutDuration
			float t = androidx.core.math.MathUtils.clamp((float) (sampleTimeMs - fadeOutStart) / fadeOutDuration, 0f, 1f);
			return t * fadeOutLevel + (1f - fadeOutLevel);
		}
		// In phase: ramp from 0 to 0.5 across the fadeInDuration window
		float t = androidx.core.math.MathUtils.clamp((float) (sampleTimeMs - startTime) / fadeInDuration, 0f, 1f);
		return t * 0.5f;
	}
}
