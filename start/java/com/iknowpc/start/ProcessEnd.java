// Stand-in for the end of a process under the start command and the tests: the app's code that ends its
// process (Runtime.exit) runs here with the exit refused, so the JVM that plays the app goes on and the
// run reports the exit status instead. (Process.killProcess needs none: Robolectric records the pid.)
package com.iknowpc.start;

import java.security.Permission;

public final class ProcessEnd {
  /** Thrown in place of the process ending. */
  public static final class Exit extends SecurityException {
    public final int status;

    Exit(int status) {
      super("process exit " + status);
      this.status = status;
    }
  }

  private ProcessEnd() {}

  /** Runs the code; returns the exit status it ended its process with, or null if it did not. */
  @SuppressWarnings("removal")
  public static Integer run(Runnable code) {
    SecurityManager before = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {}

      @Override
      public void checkPermission(Permission perm, Object context) {}

      @Override
      public void checkExit(int status) {
        throw new Exit(status);
      }
    });
    try {
      code.run();
      return null;
    } catch (Throwable t) {
      for (Throwable c = t; c != null; c = c.getCause()) {
        if (c instanceof Exit) {
          return ((Exit) c).status;
        }
      }
      throw t;
    } finally {
      System.setSecurityManager(before);
    }
  }
}
