/*
 * Checks an email string against one fixed pattern, held in a static regex that is built once when
 * the class loads.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

public final class EmailValidator {
    public static final EmailValidator INSTANCE;
    private static final kotlin.text.Regex emailPattern;

    public static boolean isValidEmail(String email_id) {
        return emailPattern.matches(email_id);
    }

    private EmailValidator() {
    }

    static {
        INSTANCE = new EmailValidator();
        // ten-digit phone pattern; built but never stored or used
        new kotlin.text.Regex("[0-9]{10}");
        emailPattern = new kotlin.text.Regex("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");
    }

}
