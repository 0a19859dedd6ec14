package unnamed;

/** exitApp's delayed task: ends this app's process. */
public final class ProcessExitTask implements Runnable {
    public static final ProcessExitTask INSTANCE = new ProcessExitTask();

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
