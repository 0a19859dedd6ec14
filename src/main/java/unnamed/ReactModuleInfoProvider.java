/*
 * Returns the React Native module info map for one package, chosen by the int passed to the
 * constructor. Most cases build a fresh map from module name to ReactModuleInfo. Others defer to
 * another package, or return a shared empty map or a new empty HashMap. As the annotation-driven
 * case shows, the third and fourth ReactModuleInfo arguments are canOverrideExistingModule and
 * needsEagerInit.
 */
package unnamed;

import com.facebook.react.module.model.ReactModuleInfo;
import com.reactnative.skia.RNSkiaModule;
import com.reactnativeandroidwidget.AndroidWidgetPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerModule;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class ReactModuleInfoProvider implements ReactModuleInfoSource {
    /**
     * Despite its name, this is a selector for getModuleInfos, not a module name: 0 to 14 pick
     * specific packages, and any other value gives an empty map.
     */
    public final int name;

    public ReactModuleInfoProvider(int n) {
        this.name = n;
    }

    @Override
    public final Map getModuleInfos() {
        switch (name) {
            case 0:
                return AndroidWidgetPackage.c();
            case 1:
                return EmptyMap.INSTANCE;
            case 2: {
                HashMap<String, ReactModuleInfo> objects = new HashMap<>();
                objects.put("KeyboardController",
                        new ReactModuleInfo("KeyboardController", "KeyboardController", false, false, true));
                // Unlike KeyboardController, StatusBarManager may override an existing module
                // registered under the same name.
                objects.put("StatusBarManager",
                        new ReactModuleInfo("StatusBarManager", "StatusBarManager", true, false, true));
                return objects;
            }
            case 3:
                return new HashMap<>();
            case 4:
                return new HashMap<>();
            case 5: {
                HashMap<String, ReactModuleInfo> objects = new HashMap<>();
                objects.put("NitroModules", new ReactModuleInfo("NitroModules", "NitroModules", false, false, true));
                return objects;
            }
            case 6: {
                ReactModuleInfo moduleInfo = new ReactModuleInfo("NotifeeApiModule", "NotifeeApiModule", false, false,
                        true);
                // Builds a single-entry map through SingleEntryMaps rather than filling a HashMap.
                return SingleEntryMaps.of(new Pair<>("NotifeeApiModule", moduleInfo));
            }
            case 7: {
                HashMap<String, ReactModuleInfo> objects = new HashMap<>();
                objects.put("RNCWebViewModule",
                        new ReactModuleInfo("RNCWebViewModule", "RNCWebViewModule", false, false, true));
                return objects;
            }
            case 8: {
                HashMap<String, ReactModuleInfo> objects = new HashMap<>();
                objects.put("RNCDatePicker", new ReactModuleInfo("RNCDatePicker", "RNCDatePicker", false, false, true));
                objects.put("RNCTimePicker", new ReactModuleInfo("RNCTimePicker", "RNCTimePicker", false, false, true));
                objects.put("RNCMaterialDatePicker",
                        new ReactModuleInfo("RNCMaterialDatePicker", "RNCMaterialDatePicker", false, false, true));
                objects.put("RNCMaterialTimePicker",
                        new ReactModuleInfo("RNCMaterialTimePicker", "RNCMaterialTimePicker", false, false, true));
                return objects;
            }
            case 9: {
                Pair[] arr = new Pair[1];
                // The module name, class name and both flags come from the ReactModuleMarker
                // annotation on RNGestureHandlerModule, so that class must carry it. The map key
                // stays the fixed string even if the annotated name differs.
                Annotation annotation = RNGestureHandlerModule.class.getAnnotation(ReactModuleMarker.class);
                ReactModuleMarker moduleAnnotation = (ReactModuleMarker) annotation;
                String moduleName = moduleAnnotation.name();
                String className = RNGestureHandlerModule.class.getName();
                boolean canOverrideExistingModule = moduleAnnotation.canOverrideExistingModule();
                boolean needsEagerInit = moduleAnnotation.needsEagerInit();
                moduleAnnotation.isCxxModule();
                ReactModuleInfo moduleInfo = new ReactModuleInfo(moduleName, className, canOverrideExistingModule, needsEagerInit, true);
                arr[0] = new Pair<>("RNGestureHandlerModule", moduleInfo);
                return MapBuilders.of(arr);
            }
            case 10: {
                HashMap<String, ReactModuleInfo> objects = new HashMap<>();
                // RNPermissions is the only literal entry here with needsEagerInit set to true.
                objects.put("RNPermissions", new ReactModuleInfo("RNPermissions", "RNPermissions", false, true, true));
                return objects;
            }
            case 11: {
                HashMap<String, ReactModuleInfo> objects = new HashMap<>();
                objects.put("RNSModule", new ReactModuleInfo("RNSModule", "RNSModule", false, false, true));
                return objects;
            }
            case 12: {
                HashMap<String, ReactModuleInfo> objects = new HashMap<>();
                // Here the class name is RNSkiaModule's real class name, not a repeat of the
                // module name.
                String className = RNSkiaModule.class.getName();
                objects.put("RNSkiaModule", new ReactModuleInfo("RNSkiaModule", className, false, false, true));
                return objects;
            }
            case 13: {
                HashMap<String, ReactModuleInfo> objects = new HashMap<>();
                objects.put("RNViewShot", new ReactModuleInfo("RNViewShot", "RNViewShot", false, false, true));
                return objects;
            }
            case 14: {
                HashMap<String, ReactModuleInfo> objects = new HashMap<>();
                objects.put("ReactNativeBlobUtil",
                        new ReactModuleInfo("ReactNativeBlobUtil", "ReactNativeBlobUtil", false, false, true));
                return objects;
            }
            // Selector 15 and any unmatched selector get a new empty HashMap on each call.
            case 15:
                return new HashMap<>();
            default:
                return new HashMap<>();
        }
    }

}
