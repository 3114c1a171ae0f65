/*
 * Stand-in for the Truecaller SDK's TrueProfile (com.truecaller.android.sdk, not served on Maven Central):
 * the profile fields the app reads.
 */
package com.truecaller.android.sdk;

public class TrueProfile {
    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String email;
    public String countryCode;
}
