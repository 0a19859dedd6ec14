package unnamed;

import androidx.profileinstaller.ProfileInstaller;

/** Kind 4: keeps the profile transcode's result code in the given box. */
public final class TranscodeCallback implements ProfileInstaller.DiagnosticsCallback {
    public final int kind;
    public final IntBox result;

    public TranscodeCallback(int kind, IntBox result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public void onDiagnosticReceived(int code, Object data) {
    }

    @Override
    public void onResultReceived(int code, Object data) {
        result.value = code;
    }
}
