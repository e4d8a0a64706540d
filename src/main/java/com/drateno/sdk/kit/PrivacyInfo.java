/*
 * Mutable bean of three independent flags; adapters receive it through setPrivacySettings, and the
 * tests set consent and age restriction on it to check each SDK's own consent state.
 */
package com.drateno.sdk.kit;

/**
 * The user's privacy choices that the game sets; all false by default.
 */
public class PrivacyInfo {
    private boolean userConsent;
    private boolean ageRestrictedUser;
    private boolean doNotSell;

    public boolean isUserConsent() {
        return userConsent;
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }

    public void setAgeRestrictedUser(boolean ageRestrictedUser) {
        this.ageRestrictedUser = ageRestrictedUser;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }

    public void setDoNotSell(boolean doNotSell) {
        this.doNotSell = doNotSell;
    }
}
