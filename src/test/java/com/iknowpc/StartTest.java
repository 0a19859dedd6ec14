package com.iknowpc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
   @Test
   public void appStarts() {
      assertEquals("iknowpc", RuntimeEnvironment.getApplication().getString(R.string.app_name));
   }
}
