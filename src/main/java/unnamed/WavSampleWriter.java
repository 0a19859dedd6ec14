/*
 * Turns raw WAV PCM bytes into timed samples on a track. The constructor checks the header's block
 * size and builds the track format. startAt publishes a seek table and the format, and reset sets
 * the start time and clears the counters. readSamples then buffers input up to bufferSize bytes
 * and emits whole blocks, timestamped from the count of frames already written.
 */
package unnamed;

import java.math.RoundingMode;

public final class WavSampleWriter implements SampleOutputWriter {
    public final TrackOutput trackOutput;
    public final ExtractorOutput extractorOutput;
    public final TrackFormat format;
    public final WavHeaderInfo wavHeader;
    public final int bufferSize;
    /**
     * Start time in microseconds set by reset and added to every sample timestamp.
     */
    public long startTimeUs;

    /**
     * Bytes read but not yet emitted; after readSamples emits, fewer than one block's worth
     * remain.
     */
    public int pendingBytes;

    public long writtenFrames;

    public WavSampleWriter(ExtractorOutput extractorOutput, TrackOutput trackOutput, WavHeaderInfo wavHeader,
                           String responseFormatAsMimeType, int bytesInSegmentHeader) throws ParserException {
        this.extractorOutput = extractorOutput;
        this.trackOutput = trackOutput;
        this.wavHeader = wavHeader;
        int numChannels = wavHeader.numChannels;
        int frameRate = wavHeader.frameRateHz;
        // Example: 16-bit stereo gives 16 * 2 / 8 = 4 bytes per frame, and the header's block size
        // must equal that.
        int bytesPerFrame = wavHeader.bitsPerSample * numChannels / 8;
        int dataBlockSize = wavHeader.blockSize;
        if (dataBlockSize != bytesPerFrame) {
            throw ParserException.a(null, "Expected block size: " + bytesPerFrame + "; got: " + dataBlockSize);
        }
        int byteRate = frameRate * bytesPerFrame;
        int bitrate = byteRate * 8;
        // About 100 ms of audio, but never less than one frame. For example, 44100 Hz at 4 bytes
        // per frame gives 176400 / 10 = 17640 bytes.
        int minBufferSize = Math.max(bytesPerFrame, byteRate / 10);
        this.bufferSize = minBufferSize;
        TrackFormatBuilder formatBuilder = new TrackFormatBuilder();
        formatBuilder.containerMimeType = MimeTypeUtil.normalize("audio/wav");
        formatBuilder.sampleMimeType = MimeTypeUtil.normalize(responseFormatAsMimeType);
        formatBuilder.averageBitrate = bitrate;
        formatBuilder.peakBitrate = bitrate;
        formatBuilder.maxInputSize = minBufferSize;
        formatBuilder.channelCount = numChannels;
        formatBuilder.sampleRate = frameRate;
        formatBuilder.pcmEncoding = bytesInSegmentHeader;
        this.format = new TrackFormat(formatBuilder);
    }

    @Override
    public final boolean readSamples(ExtractorInput extractorInput, long j) {
        int f;
        while (j > 0) {
            int i = this.pendingBytes;
            int i2 = this.bufferSize;
            // Reading stops once the buffer is full or all j bytes have been consumed.
            if (i >= i2) {
                break;
            }
            // Asks for at most the smaller of the free buffer space and the remaining j.
            f = this.trackOutput.f(extractorInput, (int) Math.min(i2 - i, j), true);
            if (f == -1) {
                // end of input: nothing left to read
                j = 0;
                continue;
            }
            this.pendingBytes += f;
            j -= f;
        }
        int blockSize = this.wavHeader.blockSize;
        int i3 = this.pendingBytes;
        // Only whole blocks are emitted, and a partial frame stays pending. For example, 17642
        // pending bytes with 4-byte blocks give 4410 blocks: 17640 bytes are emitted and 2 are
        // left over.
        int i4 = i3 / blockSize;
        if (i4 > 0) {
            long startTimeUs = this.startTimeUs;
            long j2 = this.writtenFrames;
            int i5 = this.wavHeader.frameRateHz;
            String str = Handlers.DESCRIPTION;
            // The timestamp comes from frames already written, rounded down. At 44100 Hz after
            // 4410 frames it is startTimeUs + 100000.
            long timeUs = startTimeUs + Handlers.scaleLargeValue(j2, 1000000L, i5, RoundingMode.DOWN);
            int i6 = i4 * blockSize;
            int i7 = i3 - i6;
            this.trackOutput.a(timeUs, 1, i6, i7, null);
            this.writtenFrames += i4;
            this.pendingBytes = i7;
        }
        // True once j is used up or the input has ended; false when the buffer filled while bytes
        // were still left to read.
        return j <= 0;
    }

    @Override
    public final void startAt(int frameRate, long j) {
        WavSeekTable seekTable = new WavSeekTable(this.wavHeader, 1, frameRate, j);
        this.extractorOutput.F(seekTable);
        TrackFormat trackFormat = this.format;
        TrackOutput trackOutput = this.trackOutput;
        trackOutput.g(trackFormat);
        trackOutput.d(seekTable.durationUs);
    }

    @Override
    public final void reset(long j) {
        this.startTimeUs = j;
        this.pendingBytes = 0;
        this.writtenFrames = 0L;
    }
}
