/*
 * Declares one callback that receives a language as a string.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface LanguageListener {

    void selectedLanguage(String language);
}
