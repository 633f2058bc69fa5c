/*
 * Keeps three language strings in one process-wide instance and derives curLan from them in
 * priority order. getLocalizedContext reads the saved user choice and wraps a context in that
 * locale. setLocale records a user choice and recomputes curLan. setShopLanguage, fed by
 * LocaleCallback, changes curLan only while userLan is empty.
 */
package app.skin;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language pages get: the user's choice (kept under "language_key"), else the shop's, else
 * the device's.
 */
public class LocaleManager {

    /**
     * Holder idiom: the JVM runs this class initializer once, on the first getInstance call.
     */
    public static class Holder {
        public static final LocaleManager INSTANCE = new LocaleManager();
    }

    /**
     * Starts as the device language and is overwritten by each of the three methods below.
     */
    public String curLan = Locale.getDefault().getLanguage();
    /**
     * The language the user chose; empty while none.
     */
    public String userLan = "";
    /**
     * The shop's language; empty while it gave none.
     */
    public String shopLan = "";

    public static LocaleManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The context in the user's language; the context itself while the user chose none.
     */
    public Context getLocalizedContext(Context context) {
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString("language_key", "");
        if (TextUtils.isEmpty(saved)) return context;
        userLan = saved;
        curLan = saved;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(saved));
        return context.createConfigurationContext(configuration);
    }

    public void setLocale(Context context, String language) {
        userLan = language;
        // Example: with language "" and shopLan "fr", curLan becomes "fr". With both empty it
        // falls back to the device language.
        curLan = !TextUtils.isEmpty(language) ? language
                : !TextUtils.isEmpty(shopLan) ? shopLan : Locale.getDefault().getLanguage();
    }

    /**
     * The shop's language, used while the user chose none.
     */
    public void setShopLanguage(String language) {
        if (TextUtils.isEmpty(language)) return;
        shopLan = language;
        if (TextUtils.isEmpty(userLan)) curLan = language;
    }
}
