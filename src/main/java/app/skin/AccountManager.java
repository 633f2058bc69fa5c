/*
 * An eager singleton that parses the stored "sqidentity" text into an AccountModel when the class
 * first loads; account then stays as parsed until reload is called.
 */
package app.skin;

import android.text.TextUtils;

import com.dradator.shopcore.model.AccountModel;

import app.common.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account, as the page saved it under "sqidentity".
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public AccountModel account;

    private AccountManager() {
        reload();
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public void reload() {
        account = JsonUtils.fromJson(SkinUtils.getString("sqidentity", "{}"), AccountModel.class);
    }

    public boolean isLogin() {
        // account can be null, for example when the stored text is JSON null.
        return account != null && !TextUtils.isEmpty(account.getAccessToken());
    }

    /**
     * The saved account's values; empty when none is saved.
     */
    public JSONObject getAccountJsonObject() {
        try {
            // Reads the store on each call, so the result can differ from account until reload
            // runs; unparseable text also gives an empty object.
            return new JSONObject(SkinUtils.getString("sqidentity", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
