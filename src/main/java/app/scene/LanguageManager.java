/*
 * Holds a list of preferred language codes and a list of supported codes. Each new manager
 * replaces the shared static instance. Codes are matched on the part before the first underscore.
 */
package app.scene;

import java.util.Arrays;

public class LanguageManager {
    public String[] languages;
    public String[] supportedLanguages;
    public static LanguageManager instance;

    public LanguageManager(String[] languages, String[] supportedLanguages) {
        instance = this;
        this.languages = languages;
        this.supportedLanguages = supportedLanguages;
    }

    public static String[] getLanguages(){
        return instance.languages;
    }

    /**
     * "en_US" matches "en_GB" and also plain "en".
     */
    public static boolean sameLanguage(String lang1, String lang2) {
        return lang1.split("_")[0].equals(lang2.split("_")[0]);
    }


    /**
     * Tries an exact match, then a match on the same base language, then falls back to the first
     * entry.
     */
    public String findLanguage(String language) {
        for (String s: languages) {
            if (s.equals(language))
                return s;
        }
        for (String s: languages) {
            if (sameLanguage(s, language))
                return s;
        }
        return languages[0];
    }

    /**
     * Overwrites, in place, the first entry with the same base language. Codes that are not
     * supported leave the array unchanged.
     */
    public void setLanguage(String language) {
        if (!Arrays.asList(supportedLanguages).contains(language))
            return;
        for (int i = 0; i < languages.length; i++) {
            if (sameLanguage(language, languages[i])) {
                languages[i] = language;
                return;
            }

        }
    }
}
