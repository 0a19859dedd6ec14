/*
 * Forwards each logging callback to two optional targets: a primary sink that gets the record's
 * fields as plain arguments, and a fallback that gets the original record. Each method calls the
 * primary first, then the fallback, and skips whichever target is null. The constructor stores
 * each target twice under two static types. Event, start, failure and finish use the sink-typed
 * fields, and the rest use the logger-typed ones, but both pairs hold the same objects. isEnabled
 * is the only method that returns a value, and it combines the two targets' answers.
 */
package unnamed;

import java.util.Map;

public final class CompositeLogger implements EventLogger, LogSink {
    public final PrimarySink primaryLogger;
    public final FallbackLogger fallbackLogger;
    public final PrimarySink primarySink;
    public final EventLogger fallbackSink;

    /**
     * Either argument may be null and is not checked here; each callback later tests its field and
     * skips a missing target.
     */
    public CompositeLogger(PrimaryLogger primaryLogger, FallbackLogger fallbackLogger) {
        this.primaryLogger = primaryLogger;
        this.fallbackLogger = fallbackLogger;
        this.primarySink = primaryLogger;
        this.fallbackSink = fallbackLogger;
    }

    @Override
    public final void onEvent(EventRecord record) {
        // The primary's metric call gets the record's category, value, name and extras, while the
        // fallback receives the whole record.
        PrimarySink sink = this.primarySink;
        if (sink != null) {
            sink.metric(record.category, record.value, record.name, record.extras());
        }

        EventLogger fallback = this.fallbackSink;
        if (fallback != null) {
            fallback.onEvent(record);
        }
    }

    @Override
    public final void onStart(LogRecord context) {
        // getClass() here only forces a NullPointerException for a null context before either
        // target is called, so neither target sees part of a call.
        context.getClass();
        PrimarySink sink = this.primarySink;
        if (sink != null) {
            sink.event(context.category, context.name, context.extras());
        }

        EventLogger fallback = this.fallbackSink;
        if (fallback != null) {
            fallback.onStart(context);
        }
    }

    @Override
    public final void onWarn(LogRecord u, String error) {
        u.getClass();
        PrimarySink primary = this.primaryLogger;
        if (primary != null) {
            // Only the record's name and the error text reach the primary; its category and extras
            // are not passed.
            primary.warn(u.name, error);
        }

        FallbackLogger fallback = this.fallbackLogger;
        if (fallback != null) {
            fallback.onWarn(u, error);
        }
    }

    @Override
    public final void onError(LogRecord context, String message) {
        context.getClass();
        PrimarySink primary = this.primaryLogger;
        if (primary != null) {
            primary.error(context.name, message);
        }

        FallbackLogger fallback = this.fallbackLogger;
        if (fallback != null) {
            fallback.onError(context, message);
        }
    }

    @Override
    public final void onException(LogRecord u, String message, Throwable cause, Map metadata) {
        u.getClass();
        PrimarySink primary = this.primaryLogger;
        if (primary != null) {
            // The cause and metadata map are handed to both targets as the same references.
            primary.errorDetail(u.name, message, cause, metadata);
        }

        FallbackLogger fallback = this.fallbackLogger;
        if (fallback != null) {
            fallback.onException(u, message, cause, metadata);
        }
    }

    @Override
    public final boolean isEnabled(LogRecord u, String kind) {
        u.getClass();
        Boolean none = null;
        PrimarySink primary = this.primaryLogger;
        Boolean enabled;
        if (primary != null) {
            enabled = primary.isEnabled(u.name);
        } else {
            enabled = null;
        }

        // TypeUtils.equal compares with Boolean.TRUE, so both false and null fall through to the
        // fallback, and the primary's false is not kept.
        if (!TypeUtils.equal(enabled, Boolean.TRUE)) {
            FallbackLogger fallback = this.fallbackLogger;
            enabled = fallback != null ? Boolean.valueOf(fallback.isEnabled(u, kind)) : none;
        }

        // enabled is null only when the primary gave no TRUE answer and the fallback is missing;
        // that case is reported as disabled.
        if (enabled != null) {
            return enabled;
        }
        return false;
    }

    @Override
    public final void onData(LogRecord u, String key, Map data) {
        u.getClass();
        PrimarySink primary = this.primaryLogger;
        if (primary != null) {
            primary.data(u.name, key, data);
        }

        FallbackLogger fallback = this.fallbackLogger;
        if (fallback != null) {
            fallback.onData(u, key, data);
        }
    }

    @Override
    public final void onFlag(LogRecord u, String key, boolean value) {
        u.getClass();
        PrimarySink primary = this.primaryLogger;
        if (primary != null) {
            primary.flag(u.name, key, value);
        }

        FallbackLogger fallback = this.fallbackLogger;
        if (fallback != null) {
            fallback.onFlag(u, key, value);
        }
    }

    @Override
    public final void onFailure(LogRecord u, Throwable throwable) {
        u.getClass();
        PrimarySink sink = this.primarySink;
        if (sink != null) {
            // Failures send the primary category, name, throwable and extras, whereas onFinish
            // sends only the name.
            sink.failure(u.category, u.name, throwable, u.extras());
        }

        EventLogger fallback = this.fallbackSink;
        if (fallback != null) {
            fallback.onFailure(u, throwable);
        }
    }

    @Override
    public final void onFinish(LogRecord context) {
        context.getClass();
        PrimarySink sink = this.primarySink;
        if (sink != null) {
            sink.finish(context.name);
        }

        EventLogger fallback = this.fallbackSink;
        if (fallback != null) {
            fallback.onFinish(context);
        }
    }

    @Override
    public final void onDebug(LogRecord u) {
        u.getClass();
        PrimarySink primary = this.primaryLogger;
        if (primary != null) {
            primary.debug(u.name);
        }

        FallbackLogger fallback = this.fallbackLogger;
        if (fallback != null) {
            fallback.onDebug(u);
        }
    }
}
