package unnamed;

import expo.modules.callkitintegration.OngoingCallService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

/** What startOngoingCall answers once the service has tried to go to the foreground. */
public final class OngoingCallStartResult {
    private OngoingCallStartResult() {
    }

    // ok when a type set was accepted; types is that set; error is the last refusal, if any.
    public static Map<String, Object> read() {
        List types = OngoingCallService.startedTypes;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("ok", types != null);
        result.put("types", types != null ? types : CollectionsKt.emptyList());
        result.put("error", OngoingCallService.lastError);
        return result;
    }
}
