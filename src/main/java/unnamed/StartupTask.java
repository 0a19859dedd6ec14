/*
 * Runnable whose taskId picks one of three startup jobs on the given context. Task 0 moves stored
 * app locales into the system on API 33 and above. Task 1 queues task 2 on a fresh one-thread
 * executor, and task 2 runs InitializationHelper.runInit; any other id does nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
	public final int taskId;
	public final Context context;
	public StartupTask(Context context, int taskId) {
		this.taskId = taskId;
		this.context = context;
	}
	@Override
	public final void run() {
		int taskId = this.taskId;
		Context context = this.context;
		switch (taskId) {
			case 0: {
				int i = Build.VERSION.SDK_INT;
				if (i >= 33) {
					ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
					// The holder component being enabled (state 1) marks the migration as done.
					// Until it is enabled, the system locales are read and, if they are empty,
					// seeded from storage.
					if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
						LocaleListCompat localeListCompat;
						found: {
							if (i >= 33) {
								ActiveDelegates activeDelegates = AppCompatDelegate.activeDelegates;
								activeDelegates.getClass();
								ActiveDelegateIterator activeDelegateIterator = new ActiveDelegateIterator(activeDelegates);
								// Walks the live delegates, skipping cleared references and
								// delegates without a context, and uses the locale service of the
								// first usable one; running out of delegates leaves the list
								// EMPTY.
								while (true) {
									Object localeManager;
									if (activeDelegateIterator.hasNext()) {
										AppCompatDelegate delegate = (AppCompatDelegate) ((WeakReference) activeDelegateIterator.next()).get();
										if (delegate == null) {
											continue;
										}
										Context delegateContext = ((ContextDelegate) delegate).context;
										if (delegateContext == null) {
											continue;
										}
										localeManager = delegateContext.getSystemService("locale");
									} else {
										localeManager = null;
									}
									if (localeManager != null) {
										LocaleList locales = LocaleManagerHelper.getLocales(localeManager);
										LocaleListCompat localeListCompat2 = LocaleListCompat.EMPTY;
										localeListCompat = new LocaleListCompat(new LocaleListHolder(locales));
										break found;
									}
									break;
								}
								localeListCompat = LocaleListCompat.EMPTY;
							} else {
								localeListCompat = AppCompatDelegate.requestedLocales;
								if (localeListCompat == null) {
									localeListCompat = LocaleListCompat.EMPTY;
								}
							}
						}
						// Stored locales are applied only when the system has none, so a list the
						// system already holds is kept.
						if (localeListCompat.impl.platformList.isEmpty()) {
							String readStoredLocales = LocaleStore.readStoredLocales(context);
							Object systemService = context.getSystemService("locale");
							if (systemService != null) {
								LocaleManagerHelper.setLocales(systemService, LocaleParser.parseLocales(readStoredLocales));
							}
						}
						// Flag 1 is DONT_KILL_APP, so enabling the marker does not stop the
						// running process.
						context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
					}
				}
				// Set on every path, including API levels below 33 and an already enabled
				// component.
				AppCompatDelegate.initialized = true;
				return;
			}
			case 1: {
				LinkedBlockingQueue linkedBlockingQueue = new LinkedBlockingQueue();
				TimeUnit timeUnit = TimeUnit.MILLISECONDS;
				// Core size 0 with an unbounded queue still starts one worker for the task.
				// Because the keep-alive is 0, that worker ends as soon as the queue is empty.
				new ThreadPoolExecutor(0, 1, 0L, timeUnit, linkedBlockingQueue).execute(new StartupTask(context, 2));
				return;
			}
			case 2: {
				InitializationHelper.runInit(context, new InitCallback(4), InitializationHelper.DEFAULT_OPTIONS, false);
				return;
			}
			default:
				// The watch refresh is WatchFaceBridge.refreshNodes.
				return;
		}
	}
}
