package unnamed;

import java.util.LinkedHashMap;

/** A printer job's error as JS sees it: code, message and an optional detail. */
public final class PrinterFailure {
    public final String code;
    public final String message;
    public final String detail;

    public PrinterFailure(String code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        map.put("code", code);
        map.put("message", message);
        if (detail != null) {
            map.put("detail", detail);
        }
        return map;
    }
}
