package unnamed;

import java.util.Map;

/** Hands an event of the printing jobs (a pairing candidate, a connected printer) to JS. */
public interface EventListener2 {
    void onEvent(String name, Map body);
}
