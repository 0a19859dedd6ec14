package unnamed;

import com.obvovan.sdk.lmprinter.setting.PrintImageSettings;

import java.util.regex.Pattern;

public final class BrotherModelRules {
    /** Tape runs along the image's length, so tape printers turn the image a quarter. */
    public static final PrintImageSettings.Rotation TAPE_ROTATION = PrintImageSettings.Rotation.Rotate90;

    private static final Pattern MODEL = Pattern.compile("^(QL|PT|TD|RJ|PJ|MW)-?[A-Z]?[0-9]", Pattern.CASE_INSENSITIVE);

    private BrotherModelRules() {
    }

    /** Whether a device name is one of the maker's label printers (a series name or an alias). */
    public static boolean isValidName(String name) {
        String normalized = ModelNames.normalize(name);
        return MODEL.matcher(normalized).find() || ModelNames.ALIASES.containsKey(normalized);
    }
}
