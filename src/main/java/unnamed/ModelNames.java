package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ModelNames {
    /** Marketing names (normalised) that are not the model's own name, to PrinterModel names. */
    public static final Map<String, String> ALIASES = new HashMap<>();

    static {
        ALIASES.put("P-touch CUBE Plus", "PT_P710BT");
    }

    private ModelNames() {
    }

    /**
     * "Brother QL-820NWB" and " QL_820NWB " both give "QL-820NWB"; null gives "". Letter case is
     * kept, so variants such as a trailing "c" stay visible.
     */
    public static String normalize(String name) {
        if (name == null) {
            return "";
        }
        String normalized = name.trim();
        if (normalized.regionMatches(true, 0, "Brother ", 0, 8)) {
            normalized = normalized.substring(8).trim();
        }
        return normalized.replace('_', '-');
    }
}
