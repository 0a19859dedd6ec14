/*
 * Static one-line wrappers around Android credential-provider service types (actions, create and
 * get responses and their builders, entries, get options) and a context setter for an AudioTrack
 * builder. Each method only constructs a platform object or forwards one call to it. The two empty
 * methods do nothing.
 */
package unnamed;

import android.app.slice.Slice;
import android.content.Context;
import android.media.AudioTrack;
import android.os.Bundle;
import android.service.credentials.Action;
import android.service.credentials.BeginCreateCredentialResponse;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CreateEntry;
import android.service.credentials.CredentialEntry;

public abstract class CredentialsBuilders {
    public static void noOp() {
    }

    public static Action createAction(Slice slice) {
        return new Action(slice);
    }

    public static BeginCreateCredentialResponse.Builder newCreateResponseBuilder() {
        return new BeginCreateCredentialResponse.Builder();
    }

    public static BeginGetCredentialOption createGetOption(String id, String type) {
        // Passes Bundle.EMPTY, so the option carries no data beyond its id and type.
        return new BeginGetCredentialOption(id, type, Bundle.EMPTY);
    }

    public static BeginGetCredentialResponse.Builder newGetResponseBuilder() {
        return new BeginGetCredentialResponse.Builder();
    }

    public static CreateEntry createCreateEntry(Slice slice) {
        return new CreateEntry(slice);
    }

    public static CredentialEntry createCredentialEntry(BeginGetCredentialOption option, Slice slice) {
        return new CredentialEntry(option, slice);
    }

    public static void emptyStep() {
    }

    /**
     * Forwards the context to the builder, and the caller still builds the AudioTrack.
     */
    public static void setBuilderContext(AudioTrack.Builder audioTrackBuilder, Context context) {
        audioTrackBuilder.setContext(context);
    }

    /**
     * Changes the given builder in place, and the caller still calls build to get the response.
     */
    public static void addCreateEntry(BeginCreateCredentialResponse.Builder builder, CreateEntry createEntry) {
        builder.addCreateEntry(createEntry);
    }
}
