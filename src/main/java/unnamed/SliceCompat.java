/*
 * Static helpers, each a single direct call on a Slice, SliceSpec, camera2 SessionConfiguration or
 * TextView, with fixed defaults filled in where the underlying call needs more arguments.
 */
package unnamed;

import android.app.PendingIntent;
import android.app.slice.Slice;
import android.app.slice.SliceSpec;
import android.hardware.camera2.params.SessionConfiguration;
import android.net.Uri;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class SliceCompat {

    public static Slice.Builder addTextCharSequence(Slice.Builder builder, CharSequence charSequence, List list) {
        // Passes a null subtype along with the given hints.
        return builder.addText(charSequence, null, list);
    }

    public static Slice.Builder addTextString(Slice.Builder builder, String string, List list) {
        return builder.addText(string, null, list);
    }

    public static Slice.Builder newSliceBuilder(SliceSpec sliceSpec) {
        // Every builder made here uses Uri.EMPTY as its slice URI.
        Uri parse = Uri.EMPTY;
        return new Slice.Builder(parse, sliceSpec);
    }

    public static SliceSpec actionSpec() {
        // Spec named Action at revision 0.
        return new SliceSpec("Action", 0);
    }

    public static SessionConfiguration createSessionConfig(int inputConfig, ArrayList outputConfigs, Executor executor, CaptureStateCallback stateCallback) {
        // Arguments are forwarded in order, with inputConfig used as the session type.
        return new SessionConfiguration(inputConfig, outputConfigs, executor, stateCallback);
    }

    public static void addActionToSlice(Slice.Builder sliceBuilder, PendingIntent intent, Slice slice) {
        // The action's subtype is passed as null.
        sliceBuilder.addAction(intent, slice, null);
    }

    public static void setHeadingAccessibility(TextView textView) {
        textView.setAccessibilityHeading(true);
    }
}
