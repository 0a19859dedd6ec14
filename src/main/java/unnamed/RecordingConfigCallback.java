/*
 * Audio recording callback that, on each configuration change, looks for the configuration whose
 * client audio session id equals that of the owner's recorder. It converts that entry with
 * RecordingConfigs.of and hands it to the owner. Only the first match is forwarded, and a change
 * that belongs to no matching session is ignored.
 */
package unnamed;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.List;

public final class RecordingConfigCallback extends AudioManager.AudioRecordingCallback {
    public final RecordingMonitor owner;

    public RecordingConfigCallback(RecordingMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onRecordingConfigChanged(List list) {
        for (AudioRecordingConfiguration item : (List<AudioRecordingConfiguration>) list) {
            if (item.getClientAudioSessionId() == this.owner.recorder.getAudioSessionId()) {
                this.owner.onConfigChanged(RecordingConfigs.of(item));
                break;
            }
        }
    }
}
