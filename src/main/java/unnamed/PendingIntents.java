package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

/** PendingIntents that start one of the app's activities with extras set by the caller. */
public final class PendingIntents {
    private static final AtomicInteger NEXT_CODE = new AtomicInteger((int) (System.nanoTime() & 0xffffff));

    private PendingIntents() {
    }

    /**
     * Each entry gets its own request code, so one entry never takes another's extras; the
     * framework adds the fill result to the intent, so it is mutable where that matters (API 31+).
     */
    public static PendingIntent forActivity(Context context, Class<?> activity, Function1 extras) {
        return forActivity(context, activity.getName(), extras);
    }

    public static PendingIntent forActivity(Context context, String activity, Function1 extras) {
        Intent intent = new Intent().setClassName(context, activity);
        extras.invoke(intent);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        return PendingIntent.getActivity(context, NEXT_CODE.incrementAndGet() & 0x7fffffff, intent, flags);
    }
}
