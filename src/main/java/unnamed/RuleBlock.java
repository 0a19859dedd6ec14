/*
 * Configures a `RuleBuilder` with one of six fixed rule patterns chosen by `caseIndex`, using the
 * two names supplied at construction. Each pattern adds rules under `firstName`, `secondName` or
 * both and then sets one rule. Every pattern returns `ReadableMapType.value`, so callers learn
 * nothing about which pattern ran.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class RuleBlock implements Function1 {
   public final String firstName;
   public final String secondName;
   public final int caseIndex;

  public RuleBlock(String fName, String sName, int caseIndex) {
     this.caseIndex = caseIndex;
      this.firstName = fName;
      this.secondName = sName;
             }

	@Override
	public Object invoke(Object arg) {
		RuleBuilder builder = (RuleBuilder) arg;
		// Indices 0 to 4 select explicit patterns, and any other index, including a negative one,
		// runs the default.
		switch(caseIndex) {
			case 0: {
				builder.getClass();
				// Cases 0 to 3 share one shape: one `addRule` on `firstName`, a multi-value
				// `addRule` on `secondName`, then `setRule` on `firstName`. Case 3 adds a second
				// `firstName` rule, and case 1 alone ends with `VALUE_B`.
				builder.addRule(firstName, RuleConstants.VALUE_B);
				builder.addRule(secondName, RuleConstants.VALUE_B, RuleConstants.VALUE_B, RuleConstants.VALUE_A, RuleConstants.VALUE_A);
				builder.setRule(firstName, RuleConstants.VALUE_A);
				return ReadableMapType.value;
			}
			case 1: {
				builder.getClass();
				builder.addRule(firstName, RuleConstants.VALUE_B);
				builder.addRule(secondName, RuleConstants.VALUE_B, RuleConstants.VALUE_B, RuleConstants.VALUE_B);
				builder.setRule(firstName, RuleConstants.VALUE_B);
				return ReadableMapType.value;
			}
			case 2: {
				builder.getClass();
				builder.addRule(firstName, RuleConstants.VALUE_B);
				builder.addRule(secondName, RuleConstants.VALUE_B, RuleConstants.VALUE_B, RuleConstants.VALUE_C, RuleConstants.VALUE_A);
				builder.setRule(firstName, RuleConstants.VALUE_A);
				return ReadableMapType.value;
			}
			case 3: {
				builder.getClass();
				builder.addRule(firstName, RuleConstants.VALUE_B);
				builder.addRule(firstName, RuleConstants.VALUE_C);
				builder.addRule(secondName, RuleConstants.VALUE_B, RuleConstants.VALUE_C, RuleConstants.VALUE_C, RuleConstants.VALUE_A);
				builder.setRule(firstName, RuleConstants.VALUE_A);
				return ReadableMapType.value;
			}
			case 4: {
				builder.getClass();
				builder.addRule(firstName, RuleConstants.VALUE_C);
				// Case 4 and the default differ only in the value added for `firstName`: `VALUE_C`
				// here, `VALUE_A` there. Both end with a two-value `setRule` on `secondName`
				// instead of `firstName`.
				builder.setRule(secondName, RuleConstants.VALUE_B, RuleConstants.VALUE_C);
				return ReadableMapType.value;
			}
			default: {
				builder.getClass();
				builder.addRule(this.firstName, RuleConstants.VALUE_A);
				builder.setRule(this.secondName, RuleConstants.VALUE_B, RuleConstants.VALUE_C);
				return ReadableMapType.value;
			}
		}
	}
}
