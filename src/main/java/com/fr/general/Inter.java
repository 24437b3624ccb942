/*
 * Looks up localized texts in UTF-8 properties resources, loading each file once into a shared
 * table. getLocText(key, locale, defaultLocale) does the lookup. For each locale in its chain,
 * find tries the language_COUNTRY file and then the language-only file; the array overloads join
 * single lookups. A resource that is missing or fails to read is stored as an empty table and
 * never retried.
 */
package com.fr.general;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Localized texts. The texts of a language are read from the class-path resource
 * /com/fr/general/locale/fr_&lt;language&gt;_&lt;COUNTRY&gt;.properties (UTF-8), or
 * fr_&lt;language&gt;.properties. A key missing in the language asked for is looked up in
 * English (US); a key found nowhere gives the key itself.
 */
public class Inter {

    /**
     * texts appends a suffix to this prefix, for example "en_US.properties" for Locale.US.
     */
    private static final String LOCALE_PATH = "/com/fr/general/locale/fr_";
    private static final Locale FALLBACK = Locale.US;

    /**
     * Texts by resource name; a resource that does not exist is kept as an empty table.
     */
    private static final Map<String, Properties> TEXTS = new HashMap<String, Properties>();

    private Inter() {
    }

    /**
     * @return the text of key in the server's language (GeneralContext.getLocale())
     */
    public static String getLocText(String key) {
        // With FALLBACK passed as the default, a key missing from the server language is looked up
        // in English, then in English again, and finally the key itself is returned.
        return getLocText(key, GeneralContext.getLocale(), FALLBACK);
    }

    /**
     * The text of key in locale; when that language lacks it, in defaultLocale, then in English;
     * else the key itself.
     */
    public static String getLocText(String key, Locale locale, Locale defaultLocale) {
        if (key == null) {
            return null;
        }
        String text = find(key, locale);
        if (text == null && defaultLocale != null) {
            text = find(key, defaultLocale);
        }
        if (text == null) {
            text = find(key, FALLBACK);
        }
        return text == null ? key : text;
    }

    /**
     * The texts of keys joined: without separator in Chinese, Japanese and Korean, with a space
     * in other languages.
     */
    public static String getLocText(String[] keys) {
        Locale locale = GeneralContext.getLocale();
        // For example, keys {"A","B"} give "textAtextB" under a Chinese locale and "textA textB"
        // under Locale.US.
        String separator = isCJK(locale) ? "" : " ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; keys != null && i < keys.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(getLocText(keys[i]));
        }
        return sb.toString();
    }

    /**
     * The text of each key followed by the separator of the same index (when there is one):
     * getLocText({"A", "B"}, {":", "!"}) is text(A) + ":" + text(B) + "!".
     */
    public static String getLocText(String[] keys, String[] separators) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; keys != null && i < keys.length; i++) {
            sb.append(getLocText(keys[i]));
            // A separators array that is shorter or null, or a null entry in it, just leaves that
            // key's text without a separator.
            if (separators != null && i < separators.length && separators[i] != null) {
                sb.append(separators[i]);
            }
        }
        return sb.toString();
    }

    private static boolean isCJK(Locale locale) {
        if (locale == null) {
            return false;
        }
        String language = locale.getLanguage();
        // Only the language code is compared, so zh_CN, zh_TW, ja_JP and ko_KR all count whatever
        // the country.
        return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
    }

    private static String find(String key, Locale locale) {
        if (locale == null) {
            return null;
        }
        // Locale.US first reads fr_en_US.properties and, for keys missing there, fr_en.properties.
        // A locale without a country reads only the language file.
        if (locale.getCountry().length() > 0) {
            String text = texts(locale.getLanguage() + "_" + locale.getCountry()).getProperty(key);
            if (text != null) {
                return text;
            }
        }
        return texts(locale.getLanguage()).getProperty(key);
    }

    private static Properties texts(String suffix) {
        // Lookup and load happen under one lock, so one file is never loaded twice. While it
        // loads, all other lookups wait.
        synchronized (TEXTS) {
            Properties properties = TEXTS.get(suffix);
            if (properties == null) {
                properties = load(LOCALE_PATH + suffix + ".properties");
                TEXTS.put(suffix, properties);
            }
            return properties;
        }
    }

    private static Properties load(String resource) {
        Properties properties = new Properties();
        InputStream in = Inter.class.getResourceAsStream(resource);
        if (in == null) {
            return properties;
        }
        try {
            // Read through a UTF-8 Reader because Properties.load on a byte stream assumes
            // ISO-8859-1.
            Reader reader = new InputStreamReader(in, "UTF-8");
            properties.load(reader);
        } catch (IOException e) {
            // the logger's own texts come from here, so print without it
            System.err.println("Cannot read " + resource + ": " + e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
        return properties;
    }
}
