/*
 * Adds base request parameters and builds signed HTTP headers for API calls. buildHeaders makes a
 * padded User-Agent. Then signHeader sets fixed app and device headers, sorts them together with
 * the request parameters by key, passes that text to AppUtils.sign and stores the result as sign.
 * Headers added after that point (sign, ymt-pars, cookieid) are not part of the signed text.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.dradator.shopcore.model.AppConfig;

import app.common.CharCodeTable;
import app.common.ChannelReader;
import app.common.DeviceId;
import app.common.UrlUtils;
import app.net.retrofit.BaseSigner;
import app.skin.AppUtils;
import app.skin.AccountManager;
import app.ui.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class HeaderSigner extends BaseSigner<HeaderSigner> {
    /**
     * Changes and returns the given map: AccessToken and UserId are added only while the user is
     * logged in, and DeviceId is added on every call.
     */
    @Override
    public TreeMap<String, String> addBaseParams(TreeMap<String, String> map) {
        if (AccountManager.getInstance().isLogin()) {
            map.put("AccessToken", AccountManager.getInstance().account.getAccessToken());
            map.put("UserId", AccountManager.getInstance().account.getUserInfo().getUserId()+"");
        }
        map.put("DeviceId", DeviceId.getDeviceId(BaseApplication.instance));
        return map;
    }

    @Override
    public Map<String, String> buildHeaders(Map<String, String> requestParameters) {
        Map<String, String> header = new HashMap<>();
        String version = null;
        String userAgent = null;
        // userAgent is still null here, so this branch always runs and accept-version is always
        // "1.0.0".
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = buildNewUserAgent();
            header.put("User-Agent", userAgent);
            version =  "1.0.0";
        }
        header.putAll(signHeader(requestParameters, 1,  version));
        return header;
    }

    /**
     * Each width is a minimum, so a longer value is not cut and pushes the later fields along. An
     * empty channel formats as "null" padded to 16, giving "null============", and a release of
     * "11" becomes "11====". Spaces inside a value also become "=".
     */
    protected String buildNewUserAgent(){
        // 各字段按固定宽度左对齐补空格，最后把空格替换为 "="
       String userAgent = "01" +
                String.format("%-7s", "Android") +
                String.format("%-6s", Build.VERSION.RELEASE) +
                String.format("%-64s", DeviceId.getDeviceId(BaseApplication.instance)) +
                String.format("%-6s", ChannelReader.getVersionName(BaseApplication.instance)) +
                String.format("%-16s", TextUtils.isEmpty(ChannelReader.getChannel()) ? null : ChannelReader.getChannel());
        return userAgent.replace(" ", "=");
    }

    private Map<String, String> signHeader(Map<String, String> requestParameters, long serverTimeOffset, String version) {
        Map<String, String> header = new HashMap<>();
        header.put("app-key", AppConfig.getAppKey());
        header.put("app-version", ChannelReader.getVersionName(BaseApplication.instance));
        header.put("deviceid", DeviceId.getDeviceId(BaseApplication.instance));
        header.put("accept-version", version);
        // One timestamp feeds both the signed text and its header. requestid below reads the clock
        // again, so it can differ.
        long timestamp = System.currentTimeMillis() + serverTimeOffset;
        header.put("timestamp", String.valueOf(timestamp));
        // Keys sort by String.compareTo, so uppercase keys come before lowercase ones. A request
        // parameter named like a header replaces that header's value only in the signed text.
        TreeMap<String, String> namedParams = new TreeMap<>(new ParamKeyComparator());
        namedParams.putAll(header);
        if (requestParameters != null) {
            namedParams.putAll(requestParameters);
        }
        // The signed text is CharCodeTable.text, then each key followed by its value in sorted
        // order (a null value adds only the key), then CharCodeTable.text again. With {page=2} the
        // keys run accept-version, app-key, app-version, deviceid, page, timestamp. Any exception
        // leaves sig empty.
        String sig = "";
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            buf.write(CharCodeTable.text.getBytes("utf-8"));
            Iterator<String> iterator = namedParams.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = namedParams.get(key);
                buf.write(key.getBytes("utf-8"));
                if (namedParams.get(key) != null) {
                    buf.write(value.getBytes("utf-8"));
                }
            }

            buf.write(CharCodeTable.text.getBytes("utf-8"));
            byte[] sigBuf = buf.toByteArray();
            buf.close();
            sig = AppUtils.sign(sigBuf);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        header.put("sign", sig);
        //设置ymt-pars
        Map<String, String> pars = new HashMap<>();
        if(AccountManager.getInstance().isLogin()) {
            pars.put("accesstoken", AccountManager.getInstance().account.getAccessToken());
            pars.put("userid", AccountManager.getInstance().account.getUserInfo().getUserId());
        }
        pars.put("format", "json");
        ConnectivityManager mgr = (ConnectivityManager) BaseApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
        // No active network gives an empty value, Wi-Fi gives "wifi", and any other connection
        // type is reported as "3g".
        String networkType = networkInfo == null ? "" : networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "3g";
        pars.put("network", networkType);
        pars.put("client", "android");
        pars.put("type", "buyer");
        pars.put("channel", TextUtils.isEmpty(ChannelReader.getChannel())? null: ChannelReader.getChannel());
        pars.put("os", Build.VERSION.RELEASE);
        pars.put("requestid", DeviceId.getDeviceId(BaseApplication.instance) + (System.currentTimeMillis() + serverTimeOffset));
        pars.put("machinename", Build.MODEL==null?"":Build.MODEL);
        pars.put("mchId", String.valueOf(AppConfig.getCurrentMchId()));
        header.put("ymt-pars", UrlUtils.buildQueryString(pars));
        header.put("cookieid",DeviceId.getDeviceId(BaseApplication.instance));
        return header;
    }
}
