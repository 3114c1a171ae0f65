package com.pellevia.photoalbum.pelleviaUser.utils;

public final class EmailValidator {
    public static final EmailValidator INSTANCE;
    private static final g.g0.e_2 emailPattern;

    public static boolean isValidEmail(String email_id) {
        return emailPattern.a(email_id);
    }

    private EmailValidator() {
    }

    static {
        INSTANCE = new EmailValidator();
        // ten-digit phone pattern; built but never stored or used
        new g.g0.e_2("[0-9]{10}");
        emailPattern = new g.g0.e_2("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");
    }

}
