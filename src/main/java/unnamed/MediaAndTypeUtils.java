/*
 * Holds two unrelated helpers. findVideoSize looks up the frame size that a camera's quality
 * profile gives for a requested video media type: on API 31 and above it prefers EncoderProfiles,
 * and otherwise it uses CamcorderProfile. searchReachable walks the supertypes of a type,
 * transformed by a strategy, until one is a class type not marked nullable or is definitely not
 * null. checkSubtype tests a type against a target constructor. Both read the type system from a
 * shared TypeSearchState, whose queue and visited set searchReachable initializes and clears.
 */
package unnamed;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.os.Build;
import android.util.Size;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;

public abstract class MediaAndTypeUtils {

    /**
     * i is the camera id and i2 the quality, in the order CamcorderProfile.hasProfile takes them.
     * The result is null when the camera lacks that profile or no video profile matches str.
     */
    public static Size findVideoSize(int i, int i2, String str) {
        if (CamcorderProfile.hasProfile(i, i2)) {
            if (Build.VERSION.SDK_INT >= 31) {
                EncoderProfiles encoderProfiles = CamcorderCompat.getAllProfiles(i2, String.valueOf(i));
                List<EncoderProfiles.VideoProfile> videoProfiles = encoderProfiles.getVideoProfiles();
                // Only use the encoder profiles when at least one video profile is present.
                boolean hasProfile = false;
                for (EncoderProfiles.VideoProfile videoProfile : videoProfiles) {
                    if (videoProfile != null) {
                        hasProfile = true;
                        break;
                    }
                }
                // Once any non-null video profile exists, only EncoderProfiles decides. If no
                // media type matches, the method returns null without trying CamcorderProfile.
                if (hasProfile) {
                    EncoderProfiles.VideoProfile match = null;
                    for (EncoderProfiles.VideoProfile videoProfile : videoProfiles) {
                        // The first profile whose media type matches str wins, and a null entry
                        // contributes a null media type to the comparison.
                        if (StringSearchKt.equal(videoProfile != null ? videoProfile.getMediaType() : null, str)) {
                            match = videoProfile;
                            break;
                        }
                    }
                    if (match != null) {
                        return new Size(match.getWidth(), match.getHeight());
                    }
                    return null;
                }
            }
            // Reached below API 31, or when every listed video profile is null. The codec is
            // mapped to a MIME type and compared to str ignoring case.
            CamcorderProfile camcorderProfile = CamcorderProfile.get(i, i2);
            if (VideoCodecs.mimeType(camcorderProfile.videoCodec).equalsIgnoreCase(str)) {
                return new Size(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
            }
        }
        return null;
    }

    public static boolean searchReachable(TypeSearchState state, SimpleTypeRef start, SupertypeStrategy strategy) {
        SupertypeStrategy none = SupertypeStrategies.NONE;
        TypeSystem typeSystem = (TypeSystem) state.typeSystem;
        // && binds tighter than ||, so a definitely-not-null start passes even when marked
        // nullable. A start that passes needs no search and no state setup.
        if (typeSystem.isClassType(start) && !typeSystem.isMarkedNullable(start) || typeSystem.isDefinitelyNotNull(start)) {
            return true;
        }
        state.initialize();
        ArrayDeque arrayDeque = (ArrayDeque) state.queue;
        arrayDeque.getClass();
        VisitedSet visited = (VisitedSet) state.visited;
        visited.getClass();
        arrayDeque.push(start);
        while (!arrayDeque.isEmpty()) {
            SimpleTypeRef current = (SimpleTypeRef) arrayDeque.pop();
            current.getClass();
            // Each type has its supertypes expanded only when visited.add accepts it, so a type
            // reached twice is expanded once.
            if (visited.add(current)) {
                SupertypeStrategy next;
                if (typeSystem.isMarkedNullable(current)) {
                    next = none;
                } else {
                    next = strategy;
                }
                // A nullable type switches to NONE, and NONE becomes null. So neither a nullable
                // type nor a NONE strategy expands its supertypes.
                if (next.equals(none)) {
                    next = null;
                }
                if (next == null) {
                    continue;
                }
                // Candidates join the tail while pop takes from the head, which makes the walk
                // breadth-first from start.
                for (TypeRef supertype : (Collection<TypeRef>) typeSystem.supertypes(typeSystem.constructorOf(current))) {
                    SimpleTypeRef candidate = next.transform(state, supertype);
                    if (typeSystem.isClassType(candidate) && !typeSystem.isMarkedNullable(candidate) || typeSystem.isDefinitelyNotNull(candidate)) {
                        state.clear();
                        return true;
                    }
                    arrayDeque.add(candidate);
                }
            }
        }
        // The state is cleared on both the success and the exhausted exits, but not on the early
        // return above initialize.
        state.clear();
        return false;
    }

    /**
     * Nothing is checked first, so it passes even when nullable. After that a nullable type fails,
     * a stub passes when stubsMatchAnything is set, and otherwise the constructors must be the
     * same.
     */
    public static boolean checkSubtype(TypeSearchState state, SimpleTypeRef type, ConstructorRef end) {
        TypeSystem typeSystem = (TypeSystem) state.typeSystem;
        if (typeSystem.isNothing(type)) {
            return true;
        }
        if (typeSystem.isMarkedNullable(type)) {
            return false;
        }
        if (state.stubsMatchAnything) {
            if (typeSystem.checkStub(type)) {
                return true;
            }
        }
        return typeSystem.sameConstructors(typeSystem.constructorOf(type), end);
    }
}
