/*
 * Error whose message puts "Missing required field: " in front of the field's name.
 */
package unnamed;

public class RequiredFieldMissingException extends FieldErrorException {
  public RequiredFieldMissingException(String str) {
    super("Missing required field: ".concat(str), null, true, 4);
  }
}
