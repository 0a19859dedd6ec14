/*
 * Starts the app process by loading React Native's native code, then builds the React host on the
 * first getReactHost call and hands back that same cached host on every later call. getReactHost
 * assembles 31 React packages, collects host handlers from every provider ProviderLoader.load
 * returns, and combines them with the bundle names and a Hermes instance into a JsHostConfig.
 * Handlers are notified before and after the host is constructed, and the finished host is stored
 * in HostSingleton.instance, the shared state all later calls read.
 */
package com.iknowpc;

import android.app.Application;
import android.content.Context;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultComponentsRegistry;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.hermes.HermesInstance;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.livekit.reactnative.LivekitReactNativePackage;
import com.reactnativeandroidwidget.AndroidWidgetPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.worklets.WorkletsPackage;
import io.invertase.notifee.NotifeePackage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import unnamed.*;

/** The app: loads React Native and builds its React host, once, from the app's package list. */
public class MainApplication extends Application implements ReactApplication {
    public static int initMarker;

    @Override
    public void onCreate() {
        super.onCreate();
        // SoLoader is initialised before the new-architecture entry point is loaded, because that
        // load finds its native libraries through SoLoader.
        SoLoader.init(this, false);
        DefaultNewArchitectureEntryPoint.load();
    }

    @Override
    public ReactHost getReactHost() {
        // The application context, rather than an activity, is what the providers, the config and
        // the host receive; getClass() on the next line throws NullPointerException if it is null.
        Context context = getApplicationContext();
        context.getClass();
        // Every package object below is built on each call, even when a host already exists and
        // this list then goes unused.
        MainReactPackage corePackage = new MainReactPackage();
        LivekitReactNativePackage livekitReactNativePackage = new LivekitReactNativePackage();
        ModulePackage modulePackage = new ModulePackage(5);
        ViewPackage viewPackage = new ViewPackage(0);
        ComponentPackage componentPackage = new ComponentPackage(2);
        ModulePackage modulePackage2 = new ModulePackage(0);
        ModulePackage modulePackage3 = new ModulePackage(3);
        ModulePackage modulePackage4 = new ModulePackage(4);
        ViewPackage viewPackage2 = new ViewPackage(4);
        ComponentPackage componentPackage2 = new ComponentPackage(4);
        WidgetPackage widgetPackage = new WidgetPackage();
        AndroidWidgetPackage androidWidgetPackage = new AndroidWidgetPackage();
        ComponentPackage componentPackage3 = new ComponentPackage(5);
        FontPackage fontPackage = new FontPackage();
        ModulePackage modulePackage5 = new ModulePackage(1);
        ComponentPackage componentPackage4 = new ComponentPackage(0);
        StoragePackage storagePackage = new StoragePackage();
        NetworkPackage networkPackage = new NetworkPackage();
        ComponentPackage componentPackage5 = new ComponentPackage(1);
        NotifeePackage notifeePackage = new NotifeePackage();
        ModulePackage modulePackage6 = new ModulePackage(2);
        ViewPackage viewPackage3 = new ViewPackage(2);
        ReanimatedPackage reanimatedPackage = new ReanimatedPackage();
        ComponentPackage componentPackage6 = new ComponentPackage(6);
        ComponentPackage componentPackage7 = new ComponentPackage(3);
        ViewPackage viewPackage4 = new ViewPackage(3);
        SensorPackage sensorPackage = new SensorPackage();
        CameraPackage cameraPackage = new CameraPackage();
        ViewPackage viewPackage5 = new ViewPackage(1);
        WorkletsPackage workletsPackage = new WorkletsPackage();
        // The array has exactly 30 slots, one per package above, so adding a package here means
        // enlarging the array and giving the package its own index.
        ReactPackage[] reactPackageItems = new ReactPackage[30];
        reactPackageItems[0] = corePackage;
        reactPackageItems[1] = livekitReactNativePackage;
        reactPackageItems[2] = modulePackage;
        reactPackageItems[3] = viewPackage;
        reactPackageItems[4] = componentPackage;
        reactPackageItems[5] = modulePackage2;
        reactPackageItems[6] = modulePackage3;
        reactPackageItems[7] = modulePackage4;
        reactPackageItems[8] = viewPackage2;
        reactPackageItems[9] = componentPackage2;
        reactPackageItems[10] = widgetPackage;
        reactPackageItems[11] = androidWidgetPackage;
        reactPackageItems[12] = componentPackage3;
        reactPackageItems[13] = fontPackage;
        reactPackageItems[14] = modulePackage5;
        reactPackageItems[15] = componentPackage4;
        reactPackageItems[16] = storagePackage;
        reactPackageItems[17] = networkPackage;
        reactPackageItems[18] = componentPackage5;
        reactPackageItems[19] = notifeePackage;
        reactPackageItems[20] = modulePackage6;
        reactPackageItems[21] = viewPackage3;
        reactPackageItems[22] = reanimatedPackage;
        reactPackageItems[23] = componentPackage6;
        reactPackageItems[24] = componentPackage7;
        reactPackageItems[25] = viewPackage4;
        reactPackageItems[26] = sensorPackage;
        reactPackageItems[27] = cameraPackage;
        reactPackageItems[28] = viewPackage5;
        reactPackageItems[29] = workletsPackage;
        List<ReactPackage> packageList = Arrays.asList(reactPackageItems);
        // Arrays.asList returns a fixed-size view over the array; the copy gives the
        // host config a list of its own that can grow. The order of the 30 slots above
        // is the order of this list.
        ArrayList packages = new ArrayList(packageList);
        // react-native-nitro-image's package: the NitroImageView manager.
        packages.add(new com.jalderix.nitro.image.NitroImagePackage());
        // The whole creation block below runs only while no host has been cached yet.
        ReactHostImpl existingHost = HostSingleton.instance;
        // The React host is created once and cached.
        if (existingHost == null) {
            {
                // Handlers are gathered from the providers in the order ProviderLoader.load yields
                // them, and each provider's list is null-checked with getClass before it is
                // appended.
                ArrayList<HostHandler> hostHandlers = new ArrayList<>();
                for (HostHandlerProvider hostHandlerProvider : ProviderLoader.load()) {
                    List handlers = hostHandlerProvider.createReactNativeHostHandlers(context);
                    handlers.getClass();
                    hostHandlers.addAll(handlers);
                }
                for (HostHandler hostHandler : hostHandlers) {
                    // This loop only null-checks each handler, so a null entry fails
                    // before any lifecycle hook has run.
                    hostHandler.getClass();
                }
                // The context is held only weakly, so the config does not keep it alive by itself.
                WeakReference weakReference = new WeakReference(context);
                HermesInstance hermesInstance = new HermesInstance(false);
                // The config takes the weakly held context, the 31 packages, the two bundle names,
                // the handler list and the Hermes instance, in that argument order.
                JsHostConfig reactHostConfig = new JsHostConfig(
                        weakReference,
                        packages,
                        ".expo/.virtual-metro-entry",
                        "index.android.bundle",
                        hostHandlers,
                        hermesInstance
                );
                // The Fabric component factory is filled from React Native's default registry
                // before the host receives it.
                ComponentFactory componentFactory = new ComponentFactory();
                DefaultComponentsRegistry.register(componentFactory);
                {
                    // Every handler gets beforeHostCreated before the host is
                    // constructed. onHostCreated and onDevSupportManagerAvailable run
                    // only after it exists, so moving these loops changes what each
                    // handler can see.
                    for (HostHandler h : hostHandlers) {
                        h.beforeHostCreated();
                    }
                    ReactHostImpl reactHostImpl = new ReactHostImpl(
                            context,
                            reactHostConfig,
                            componentFactory,
                            true,
                            false
                    );
                    {
                        for (HostHandler h : hostHandlers) {
                            h.onHostCreated(context, reactHostImpl);
                            // Each handler gets onHostCreated and then
                            // onDevSupportManagerAvailable before the loop moves to the next
                            // handler.
                            h.onDevSupportManagerAvailable(reactHostImpl.getDevSupportManager());
                        }
                        // The listener receives the same handler list, so the handlers also see
                        // the instance's events after creation.
                        reactHostImpl.addReactInstanceEventListener(new InstanceEventListener(hostHandlers));
                        // The host is published only after all handlers were notified
                        // and the listener was added, so a later call never finds a
                        // half-initialised host here.
                        HostSingleton.instance = reactHostImpl;
                    }
                }
            }
        }

        // This line is reached on the first call and on every cached call alike, so every caller
        // gets the published instance.
        ReactHostImpl host = HostSingleton.instance;
        // Throws NullPointerException if no host was published.
        host.getClass();
        return host;
    }
}
