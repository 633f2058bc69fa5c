/*
 * Hosts a Cordova web view inside a vertical LinearLayout, with an optional title bar above it,
 * and passes the fragment's lifecycle, menu, permission and activity-result callbacks on to that
 * web view and to its CordovaInterface. onCreate reads the config.xml preferences and plugin
 * entries, settles the launch URL and creates cordovaInterface. onCreateView then builds the
 * container and calls loadUrl, which creates the web view on its first call. loadUrl turns bare
 * page names into packaged .html asset paths. For trusted URLs it rebuilds the query string from
 * an H5PageModel filled with the URL parameters, account values, merchant id and language.
 * onResume reloads the launch URL when a trusted current page matches neither the current merchant
 * id nor any shop page.
 */
package com.dradator.shopcore.ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import app.R
import app.common.ActivityTracker
import app.common.ApiEndpoints
import app.common.JsonUtils
import app.common.UrlUtils
import app.skin.LocaleManager
import app.skin.SkinHelper
import app.skin.SkinManager
import app.skin.AccountManager
import app.ui.FragmentCordovaInterface
import app.ui.CordovaWebViewClient
import app.ui.LongClickBlocker
import app.ui.TitleBarListener
import com.dradator.shopcore.model.AppConfig
import com.dradator.shopcore.model.H5PageModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import java.util.HashMap
import java.util.Locale
import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.LOG
import org.apache.cordova.PluginEntry
import org.apache.cordova.engine.SystemWebChromeClient
import org.apache.cordova.engine.SystemWebViewEngine
import org.json.JSONException

@Suppress("unused", "MemberVisibilityCanBePrivate")
open class CordovaFragment : Fragment {

    /**
     * logTag lives in the companion object and is mutable, so changing it changes the log tag of
     * every instance.
     */
    companion object {
        @JvmField
        var logTag = "CordovaFragment"
    }

    // The webview for our app
    @JvmField
    var webView: CordovaWebView? = null
    /**
     * Set in onCreate from the config parser, with the host activity's intent extras layered on
     * top; lateinit, so loadUrl must not run before onCreate.
     */
    lateinit var preferences: CordovaPreferences
    /**
     * Handed to webView.init the first time loadUrl builds the web view.
     */
    var pluginEntries: ArrayList<PluginEntry>? = null
    /**
     * Always a FragmentCordovaInterface, created in onCreate; the web chrome client in loadUrl
     * casts it back to pass page titles on.
     */
    lateinit var cordovaInterface: CordovaInterfaceImpl

    /**
     * Built once in onCreateView; while it is non-null, later onCreateView calls return it without
     * loading again.
     */
    var containerLayout: LinearLayout? = null

    /**
     * Takes the constructor value; if that is null or empty, onCreate uses the config launch URL.
     * A non-empty "url" argument then wins, and saved state can overwrite it in onCreateView.
     */
    var launchUrl: String? = null // web资源
    @JvmField
    var titleBar: CommonTitleBar? = null
    /**
     * "custom" means no title bar is added and only the status bar is styled; any other value,
     * including null, shows the default title bar.
     */
    @JvmField
    var titleStyle: String? = "default"


    constructor()

    /**
     * An empty titleStyle leaves "default" in place.
     */
    constructor(launchUrl: String, titleStyle: String) {
        this.launchUrl = launchUrl
        if (titleStyle.isNotEmpty()) this.titleStyle = titleStyle
    }

    /**
     * The URL last passed to the web view, after rewriting; onResume uses it to choose between
     * resuming and reloading.
     */
    var currentUrl: String? = null

    /**
     * Does nothing until loadUrl has created the web view.
     */
    open fun sendAppJavascriptEvent(methodName: String) {
        if (webView != null) {
            Log.d(logTag, "sendAppJavascriptEvent: $methodName")
            webView?.sendJavascriptEvent(methodName)
        }
    }

    /**
     * Re-read from the KeepRunning preference on every loadUrl and passed to handlePause and
     * handleResume.
     */
    var keepRunning = true

    /**
     * The first call builds and attaches the web view. Every call rewrites the URL and then loads
     * it.
     */
    open fun loadUrl(url: String) {
        if (webView == null) {
            webView = CordovaWebViewImpl(CordovaWebViewImpl.createEngine(requireActivity(), preferences))
            webView?.view?.setOnLongClickListener(LongClickBlocker())
            webView?.view?.id = 100
            webView?.view?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            val view = webView?.view
            // Clears the container so it holds only the title bar, if any, followed by the web
            // view.
            containerLayout?.removeAllViews()
            if ("custom" != titleStyle) {
                // The title bar is inflated once and reused if the web view is ever rebuilt.
                if (titleBar == null) {
                    titleBar =
                        (LayoutInflater.from(requireActivity()).inflate(R.layout.titlebar_default, null) as CommonTitleBar).also {
                            it.setListener(TitleBarListener(this))
                            // launchUrl is force-unwrapped here, so a null launch URL throws.
                            // Pages whose URL contains item.html get the home image on the right,
                            // using the luxury variant when luxuryStyle is 1.
                            if (launchUrl!!.contains("item.html")) it.setRightImageResource(
                                if (SkinManager.getInstance().luxuryStyle == 1) R.drawable.prod_home_luxury else R.drawable.prod_home
                            )
                            // The back view shows only when more than one activity is tracked and
                            // the host is neither TabActivity nor FacadeActivity; otherwise it is
                            // INVISIBLE, so it still takes up its space.
                            it.leftView?.visibility = if (ActivityTracker.getInstance().activities.size > 1 && requireActivity() !is TabActivity && requireActivity() !is FacadeActivity) View.VISIBLE else View.INVISIBLE
                        }
                }
                containerLayout?.addView(titleBar)
            } else {
                SkinHelper.applyStatusBar(requireActivity().window)
                titleBar = null
            }
            containerLayout?.addView(view)
            // A BackgroundColor value that cannot be parsed is logged, and the view keeps its
            // default background.
            if (preferences.contains("BackgroundColor")) {
                try {
                    val backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK)
                    webView?.view?.setBackgroundColor(backgroundColor)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            webView!!.view.requestFocusFromTouch()

            // init runs only on a web view that has not been initialized yet. onCordovaInit
            // follows so the interface gets the plugin manager.
            if (webView?.isInitialized != true) {
                webView?.init(cordovaInterface, pluginEntries, preferences)
            }
            cordovaInterface.onCordovaInit(webView?.pluginManager)
            // The match ignores case, so "Media" also routes the hardware volume keys to the music
            // stream.
            val volumePref = preferences.getString("DefaultVolumeStream", "").lowercase(Locale.ENGLISH)
            if ("media" == volumePref) {
                requireActivity().volumeControlStream = AudioManager.STREAM_MUSIC
            }
            (webView!!.view as WebView).webViewClient = CordovaWebViewClient(this, webView!!.engine as SystemWebViewEngine)
            // Page titles go on to the title bar.
            (webView!!.view as WebView).webChromeClient = object : SystemWebChromeClient(webView!!.engine as SystemWebViewEngine) {
                // Calls super first, then forwards the title, with a null title sent as "".
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    (cordovaInterface as FragmentCordovaInterface).onReceivedTitle(title ?: "")
                }
            }
        }

        Log.d(logTag, " loadUrl : $url")

        keepRunning = preferences.getBoolean("KeepRunning", true)

        // Bare page names are turned into .html pages, keeping their query parts
        var realUrl = when {
            url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://") -> {
                if (url.startsWith("http://")) {
                    url.replace("http://", "https://")
                } else {
                    url
                }
            }
            else -> {
                // Only the last path segment is kept. For "shop/item?id=5", "item" becomes
                // "item.html" and "?id=5" is appended, giving "item.html?id=5"; "shop/" is
                // dropped. Every later non-blank "?" part is appended with its own "?".
                val urlSplit = url.split("?")
                if (urlSplit.isNotEmpty()) {
                    val urlPathSplit = urlSplit[0].split("/")
                    if (urlPathSplit.isNotEmpty()) {
                        var urlPath = urlPathSplit[urlPathSplit.size - 1]

                        if (!urlPath.contains(".html")) {
                            urlPath = if (urlPath.contains("?")) {
                                urlPath.replace("?", ".html?")
                            } else {
                                "$urlPath.html"
                            }
                        }
                        var i = 0
                        for (str in urlSplit) {
                            if (i > 0 && str.isNotBlank()) {
                                urlPath += "?$str"
                            }
                            i++
                        }
                        // Any name containing home.html is mapped to showactivity.html when the
                        // query has pagetype=2 (case ignored), and to showskin.html otherwise.
                        if (urlPath.contains("home.html")) {
                            urlPath = if (urlPath.lowercase().contains("pagetype=2")) {
                                urlPath.replace("home.html", "showactivity.html")
                            } else {
                                urlPath.replace("home.html", "showskin.html")
                            }
                        }
                        urlPath
                    } else {
                        url
                    }
                } else {
                    url
                }
            }
        }
        // URLs that UrlUtils does not report as trusted skip this block and load exactly as
        // rewritten above.
        if (UrlUtils.isTrustedUrl(realUrl)) {
            // Split the url into its base and query parameters
            var params = HashMap<String, String>()
            val baseUrl: String
            if (realUrl.isEmpty()) {
                baseUrl = ""
            } else {
                val trimmedUrl = realUrl.trim()
                val fullUrl = if (!realUrl.startsWith("http://") && !realUrl.startsWith("https://") && !realUrl.startsWith("file://")) {
                    "file:///android_asset/shopcore/www/$trimmedUrl"
                } else {
                    trimmedUrl
                }
                val urlSplit = fullUrl.split("?")
                baseUrl = urlSplit[0]
                if (urlSplit.size != 1) {
                    params = HashMap()
                    // A pair is kept only with a non-empty key and value, and only the text up to
                    // a second "=" is kept. "a=b=c" gives a=b, "flag" is dropped, and a repeated
                    // key keeps its last value.
                    for (pair in urlSplit[1].split("&")) {
                        val keyValue = pair.split("=")
                        if (keyValue.size > 1 && keyValue[0].isNotEmpty() && keyValue[1].isNotEmpty()) {
                            params[keyValue[0]] = keyValue[1]
                        }
                    }
                }
            }
            // Remote pages get the account values for keys they don't already carry
            if (url.startsWith("http://") || url.startsWith("https://")) {
                val jsonObject = AccountManager.getInstance().accountJsonObject
                for (key in jsonObject.keys()) {
                    val value = jsonObject.optString(key)
                    if (value.isNotEmpty() && params[key].isNullOrEmpty()) {
                        params[key] = value
                    }
                }
            }
            // The parameters go through JSON into the page model. Keys with no matching field do
            // not reach the model, but they stay in params.
            val h5PageModel = JsonUtils.fromJson(JsonUtils.toJson(params), H5PageModel::class.java)
            // A missing or non-positive mchid falls back to the current merchant id; lang is
            // always replaced with the current language.
            h5PageModel.mchid = if (h5PageModel.mchid > 0) h5PageModel.mchid else AppConfig.getCurrentMchId()
            h5PageModel.lang = LocaleManager.getInstance().curLan

            val urlBuilder = StringBuilder("")
            urlBuilder.append(baseUrl)
            // All page model fields are added to the query parameters
            val fieldMap = HashMap<String, Any>()
            // Reads every declared field by reflection except serialVersionUID. A field that is
            // null fails the non-null Any assignment, and the catch skips it, as it skips
            // unreadable fields.
            for (field in H5PageModel::class.java.declaredFields) {
                val name = field.name
                if ("serialVersionUID" != name) {
                    try {
                        field.isAccessible = true
                        val value: Any = field.get(h5PageModel)
                        fieldMap[name] = value
                    } catch (e: Exception) {
                        // fields that cannot be read are skipped
                    }
                }
            }
            // Model values replace any URL or account parameter of the same name.
            params.putAll(SkinHelper.toStringMap(fieldMap))
            Log.i("TAG", "url: UrlEntity(baseUrl='$baseUrl', params=$params, h5PageModel=$h5PageModel)")
            // With no parameters, the URL is left without a "?".
            if (params.size > 0) {
                urlBuilder.append("?")
                urlBuilder.append(UrlUtils.buildQueryString(SkinHelper.toStringMap(params)))
            }
            realUrl = urlBuilder.toString()
        }

        // Stored before loading, so onResume sees the rewritten URL.
        currentUrl = realUrl
        Log.d(logTag, " loadUrl realUrl : $currentUrl")
        webView!!.loadUrlIntoView(currentUrl, true)
    }

    /**
     * Called when the fragment is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Preferences and the launch URL are settled before super.onCreate; intent extras override
        // config.xml preferences of the same name.
        LOG.i(logTag, "Apache Cordova native platform version 9.1.0 is starting")
        LOG.d(logTag, "CordovaFragment.onCreate()")

        val parser = ConfigXmlParser()
        parser.parse(requireActivity())
        preferences = parser.preferences
        preferences.setPreferencesBundle(requireActivity().intent.extras)

        if (launchUrl == null || launchUrl!!.isEmpty()) {
            launchUrl = parser.launchUrl
        }

        pluginEntries = parser.pluginEntries


        // A non-empty "url" fragment argument overrides both the constructor and the config launch
        // URL.
        if (arguments != null) {
            val url: String? = arguments?.getString("url")
            if (url != null && url.isNotEmpty()) {
                launchUrl = url
            }
        }

        super.onCreate(savedInstanceState)


        // The cast requires an AppCompatActivity host; any other activity throws
        // ClassCastException.
        cordovaInterface = FragmentCordovaInterface(this, requireActivity() as AppCompatActivity) // 自定义CordovaInterface
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState)
        }
    }

    override fun onStart() {
        super.onStart()
        LOG.d(logTag, "Started the fragment.")
        // Lifecycle calls reach Cordova only once loadUrl has created the web view.
        if (webView != null) {
            webView!!.handleStart()
        }
    }

    override fun onResume() {
        super.onResume()
        LOG.d(logTag, "Resumed the fragment.")
        if (webView == null) {
            return
        }
        if (!requireActivity().window.decorView.hasFocus()) {
            requireActivity().window.decorView.requestFocus()
        }
        currentUrl?.let {
            if (it.isNotEmpty()) {
                // The merchant id check is a plain substring test on its decimal text. For
                // example, with merchant 12, a trusted page URL holding mchid=7 and no shop page
                // name is reloaded from launchUrl, which rebuilds its parameters, instead of being
                // resumed.
                if (!UrlUtils.isTrustedUrl(it) ||
                    it.contains(AppConfig.getCurrentMchId().toString()) ||
                    ApiEndpoints.SHOP_PAGES.any { page -> it.contains(page) }
                ) {
                    webView!!.handleResume(keepRunning)
                } else {
                    loadUrl(launchUrl!!)
                }
            } else {
                webView!!.handleResume(keepRunning)
            }
        } ?: run {
            webView!!.handleResume(keepRunning)
        }
    }

    /**
     * Called when the view is paused.
     */
    override fun onPause() {
        super.onPause()
        LOG.d(logTag, "Paused the fragment.")

        webView?.handlePause(keepRunning)
    }

    override fun onStop() {
        super.onStop()
        LOG.d(logTag, "Stopped the fragment.")

        if (webView != null) {
            webView!!.handleStop()
        }
    }

    override fun onDestroy() {
        LOG.d(logTag, "CordovaFragment.onDestroy()")
        // super.onDestroy runs only while the fragment is still attached; the web view is
        // destroyed after that.
        if (activity != null) {
            super.onDestroy()
        }
        if (webView != null) {
            webView?.handleDestroy()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The interface saves its state first. launchUrl and titleStyle are stored for
        // onCreateView to restore.
        cordovaInterface.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
        outState.putString("launchUrl", launchUrl)
        outState.putString("titleStyle", titleStyle)
    }

    /*
     * Hook in Cordova for menu plugins
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (webView != null) {
            // Menu callbacks reach plugins as pluginManager messages, and only once the web view
            // exists.
            webView!!.pluginManager.postMessage("onCreateOptionsMenu", menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
// create the containerView that holds the WebView and the plugins.
        if (containerLayout == null) {
            // Built from the activity's base context and given a vertical orientation, so the
            // title bar sits above the web view.
            containerLayout = LinearLayout(this.requireActivity().baseContext).apply {
                orientation = LinearLayout.VERTICAL
            }

            if (savedInstanceState != null) {
                launchUrl = savedInstanceState.getString("launchUrl")
                titleStyle = savedInstanceState.getString("titleStyle")
            }
            // launchUrl is force-unwrapped here, so it must be set by this point or the call
            // throws.
            loadUrl(launchUrl!!)
        }

        return containerLayout
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (webView != null) {
            webView!!.pluginManager.postMessage("onPrepareOptionsMenu", menu)
        }
    }

    /*
     * Hook in Cordova for menu plugins
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (webView != null) {
            webView!!.pluginManager.postMessage("onOptionsItemSelected", item)
        }
        // Always returns true, so every menu item counts as handled whether or not a plugin acts
        // on it.
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        try {

            // A JSONException from the interface is logged and does not propagate.
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults)
        } catch (e: JSONException) {
            LOG.d(logTag, "JSONException: Parameters fed into the method are not valid")
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LOG.d(logTag, "Incoming Result. Request code = $requestCode")
        super.onActivityResult(requestCode, resultCode, data)
        cordovaInterface.onActivityResult(requestCode, resultCode, data)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (webView == null) {
            return
        }
        webView?.pluginManager?.onConfigurationChanged(newConfig)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // The request code is recorded before launching so the interface can match the result that
        // comes back in onActivityResult.
        cordovaInterface.setActivityResultRequestCode(requestCode)
        super.startActivityForResult(intent, requestCode)
    }

}

/**
 * Fires the named document event in the page, as cordova.fireDocumentEvent does.
 */
fun CordovaWebView.sendJavascriptEvent(event: String) {
    // Runs with a null result callback, so nothing comes back to native code.
    engine.evaluateJavascript("cordova.fireDocumentEvent('$event');", null)
}
