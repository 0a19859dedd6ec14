/*
 * Holds two shared tag keys, built once in the static initializer, each with a fixed string name:
 * one typed to CameraTagBundle and one to Integer.
 */
package unnamed;

import java.util.HashMap;

public abstract class CameraTags {
    public static final TagMapHolder tagBundle;
    public static final TagMapHolder useCaseCameraState;

    static {
        HashMap tagMap = TagMapHolder.entries;
        tagBundle = TagKeyFactory.create("camerax.tag_bundle", TypeResolvers.resolver.resolve(CameraTagBundle.class));
        useCaseCameraState = TagKeyFactory.create("use_case_camera_state.tag", TypeResolvers.resolver.resolve(Integer.class));
    }
}
