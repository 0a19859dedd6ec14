package unnamed;

/** What a form field takes, as AutofillFieldMatcher reads it. */
public enum FieldType {
    USERNAME,
    PASSWORD,
    NEW_PASSWORD,
    OTP,
    TEXT
}
