// Stand-in for the natives of de.velravik.android.api.Language: the voice languages are the
// "lng<name>" folders of the resource path (e.g. lnggerman), their code the ISO code of that
// English language name; one of them can be made the active one.
package de.velravik.host.engine;

import de.velravik.android.api.Language;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(value = Language.class, isInAndroidSdk = false)
public class ShadowLanguage {

    static File active;

    @RealObject
    private Language realLanguage;

    private File dir() {
        return Engine.dataOf(realLanguage);
    }

    @Implementation
    protected static Iterable<Language> getAvailableLanguages() {
        List<Language> languages = new ArrayList<>();
        File[] dirs = Engine.resourcePath == null ? null : new File(Engine.resourcePath).listFiles();
        if (dirs != null) {
            for (File d : dirs) {
                if (d.isDirectory() && d.getName().startsWith("lng")) {
                    languages.add(Engine.wrap(Language.class, d));
                }
            }
        }
        return Engine.list(languages);
    }

    @Implementation
    protected static Language getActiveLanguage() {
        return active == null ? null : Engine.wrap(Language.class, active);
    }

    @Implementation
    protected String getLanguageNameEnglish() {
        return dir().getName().substring(3);
    }

    @Implementation
    protected String getLanguageName() {
        return getLanguageNameEnglish();
    }

    @Implementation
    protected String getLanguageCode() {
        for (Locale l : Locale.getAvailableLocales()) {
            if (l.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(getLanguageNameEnglish())) {
                return l.getLanguage();
            }
        }
        return "";
    }

    @Implementation
    protected String getCountryCode() {
        return "";
    }

    @Implementation
    protected String getPath() {
        return dir().getPath() + "/";
    }

    @Implementation
    protected boolean isTTSLanguage() {
        return false;
    }

    @Implementation
    protected ApiError setAsActiveLanguageNative() {
        active = dir();
        return ApiError.OK;
    }
}
