package contactfields;

/**
 * The four arrays are index-aligned: 0 is primary, 1 secondary and 2 tertiary, so phones[i] pairs
 * with phoneTypes[i].
 */
public final class ContactKeys {

    /** Keys of the primary, secondary and tertiary phone numbers.*/
    public static final String[] phones = {"phone", "secondary_phone", "tertiary_phone"};

    /** Keys of the primary, secondary and tertiary phone types.*/
    public static final String[] phoneTypes = {"phone_type", "secondary_phone_type", "tertiary_phone_type"};

    /** Keys of the primary, secondary and tertiary e-mail addresses.*/
    public static final String[] emails = {"email", "secondary_email", "tertiary_email"};

    /** Keys of the primary, secondary and tertiary e-mail types.*/
    public static final String[] emailTypes = {"email_type", "secondary_email_type", "tertiary_email_type"};

}
