/*
 * Singleton ApiClient, created when Holder is first accessed, since the constructor is private.
 */
package app.net;

import app.net.retrofit.ApiClient;

public class RetrofitClient extends ApiClient {


    public static class Holder {
        public static final RetrofitClient instance = new RetrofitClient();
    }

    private RetrofitClient() {
    }

}
