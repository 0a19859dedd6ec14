/*
 * Starts the app under Robolectric and checks that its activity is resumed and its application is
 * MainApplication. It then checks that a call by module and function name returns the module's
 * value, and that an unknown module and an unknown function reject with two distinct codes.
 */
package com.iknowpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import com.iknowpc.start.Js;
import expo.modules.kotlin.JSResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void appStartsAndCallsReachModulesByName() {
    Js js = Js.start();
    assertEquals(Lifecycle.State.RESUMED, js.activity().getLifecycle().getCurrentState());
    assertTrue(js.activity().getApplication() instanceof MainApplication);

    assertEquals(Boolean.TRUE, js.call("WifiJoin", "isSupported").getValue());
    JSResult missing = js.call("NoSuchModule", "run");
    assertEquals("ERR_MODULE_NOT_FOUND", missing.getCode());
    assertEquals("ERR_FUNCTION_NOT_FOUND", js.call("WifiJoin", "noSuchFunction").getCode());
  }
}
