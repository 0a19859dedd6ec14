/*
 * Holds a zero UNSET constant; its static block compiles a placeholder pattern.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class PlaceholderPatterns {
   public static final int UNSET;

   static {
      UNSET = 0;
      Pattern.compile("\\$\\{(.*?)\\}");
   }
}
