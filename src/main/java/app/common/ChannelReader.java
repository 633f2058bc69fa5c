/*
 * Finds a distribution channel label inside the installed APK and keeps it in a static field, so
 * the zip scan runs on the first getChannel call and later calls return the stored value.
 * getChannel takes the first entry whose name starts with "META-INF/ymtb" and returns the text
 * after its first dot, up to the next dot if there is one. It returns an empty string when there
 * is no such entry, no dot, or an I/O error. getVersionName separately reads the package version
 * name.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import app.ui.BaseApplication;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

    /**
     * Null means not computed yet; getChannel always leaves it non-null, so setting it back to
     * null forces a new scan.
     */
    public static String channel;

    public static String getChannel() {
        if (channel == null) {
            String apkPath = BaseApplication.instance.getApplicationInfo().sourceDir;
            ZipFile zipFile = null;
            String channelEntry = "";
            try {
                zipFile = new ZipFile(apkPath);
                Enumeration entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    final ZipEntry entry = (ZipEntry) entries.nextElement();
                    final String entryName = entry.getName();
                    if (entryName.startsWith("META-INF/ymtb")) {
                        channelEntry = entryName;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // Example: "META-INF/ymtb.abc" splits into ["META-INF/ymtb", "abc"] and gives "abc".
            // An entry with no dot, or the empty name left when no entry matched or reading
            // failed, yields one piece and so an empty channel.
            final String[] split = channelEntry.split("\\.");
            if (split == null || split.length < 2) {
                channelEntry = "";
            }
            if (!TextUtils.isEmpty(channelEntry)) {
                final String[] strings = channelEntry.split("\\.");
                if (strings != null && strings.length > 1) {
                    channel = strings[1];
                } else {
                    channel = "";
                }
            } else {
                channel = "";
            }
        }
        return channel;
    }

    public static String getVersionName(Context context) {
        String name = "";
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // falls back to an empty name
        }
        return name;
    }
}
