package expo.modules;

import expo.modules.kotlin.ModulesProvider;
import expo.modules.kotlin.modules.Module;
import java.util.ArrayList;
import java.util.List;

/** The app's Expo modules, as autolinking lists them; the host creates each one by its class. */
public class ExpoModulesPackageList implements ModulesProvider {
  /** The Expo packages (host handlers, lifecycle listeners) of the app: it uses none. */
  public List<unnamed.HostHandlerProvider> getPackageList() {
    return new ArrayList<>();
  }

  @Override
  public List<Class<? extends Module>> getModulesList() {
    List<Class<? extends Module>> modules = new ArrayList<>();
    modules.add(unnamed.DevMenuModule.class);
    modules.add(unnamed.BrotherPrintModule.class);
    modules.add(unnamed.CallKitIntegrationModule.class);
    modules.add(unnamed.BeaconModule.class);
    modules.add(unnamed.AutofillModule.class);
    modules.add(unnamed.RestartModule.class);
    modules.add(unnamed.WatchBridgeModule.class);
    modules.add(unnamed.ActivityRecognitionModule.class);
    modules.add(unnamed.GyroscopeModule.class);
    modules.add(unnamed.BarometerModule.class);
    modules.add(unnamed.TranscodeModule.class);
    modules.add(unnamed.ClipboardModule.class);
    modules.add(unnamed.KeyEventModule.class);
    modules.add(unnamed.InputDispatchModule.class);
    modules.add(unnamed.WifiJoinModule.class);
    modules.add(unnamed.VlcPlayerModule.class);
    return modules;
  }
}
