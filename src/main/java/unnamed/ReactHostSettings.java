/*
 * Lists what a React host needs to start: the main module name, bundle loader, JS runtime factory,
 * bindings installer, packages and error handling.
 */
package unnamed;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.runtime.BindingsInstaller;
import com.facebook.react.runtime.JSRuntimeFactory;

import java.util.List;

public interface ReactHostSettings {
  String getJsMainModuleName();

  JSBundleLoader getJsBundleLoader();

  JSRuntimeFactory getJsRuntimeFactory();

  BindingsInstaller getBindingsInstaller();

  List getJsPackages();

  HostErrorHandler getHostExceptionHandler();

  void onError(Exception throwable);
}
