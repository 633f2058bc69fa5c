/*
 * Drives the JsMediaBridgePlugin through the page's Cordova fragment: image and video picking,
 * saving to the photo album, reading local images as Base64, GIF loading and the full-screen image
 * preview. Each test opens a fresh SinglePageActivity in openPage and sends actions through
 * TestSupport.call, which returns a Reply that some plugin actions fill in later on another
 * thread. Permissions are granted or denied on the shadow application before a call, because the
 * plugin checks them first. Picker settings are read back from the PictureSelectionConfig
 * singleton. Album sits in place of the media store for saves.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradator.shopcore.ui.SinglePageActivity;
import com.dradator.shopcore.view.PreViewImgLoadView;
import com.dradator.shopcore.view.TouchImageView;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import app.common.ImageLoader;
import app.image.preview.ImagePreviewDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaTest extends TestSupport {
    /**
     * A PNG from the app's own resources, read from the project directory, used as the source
     * image in several tests.
     */
    private static final File IMAGE = new File("src/main/res/drawable/prod_home.png");
    private SinglePageActivity host;

    @Before
    public void openPage() {
        host = openPage("a");
    }

    /**
     * Every bridge call in this class goes to the JsMediaBridgePlugin on the page opened before
     * each test.
     */
    private TestSupport.Reply call(String action, String args) throws Exception {
        return TestSupport.call(host.fragment, "JsMediaBridgePlugin", action, args);
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Fills the four paths that the plugin chooses between when it reports a picked item back to
     * the page.
     */
    private static LocalMedia media(String compressed, String sandbox, String real, String original) {
        LocalMedia media = new LocalMedia();
        media.setCompressPath(compressed);
        media.setAndroidQToPath(sandbox);
        media.setRealPath(real);
        media.setOriginalPath(original);
        return media;
    }

    /**
     * The screen opened since the last look, passing over permission requests. The picker ignores
     * a second open within 800 ms of the first (by the wall clock), so the look waits that long.
     */
    private String pickerScreen() throws InterruptedException {
        // Sleeping on the real clock, rather than advancing Robolectric's clock, is what gets the
        // picker past its 800 ms guard.
        Thread.sleep(850);
        // Drains the started-activity queue, so the next look sees only what opened after this
        // one. Intents without a component are passed over. Returns null when nothing with a
        // component was started.
        for (Intent intent; (intent = shadowOf(host).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) return intent.getComponent().getClassName();
        }
        return null;
    }

    @Test
    public void chooseImageOpensThePickerAndGivesThePageThePickedPaths() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // count 3 must give maxSelectNum 3 and selectionMode 2. The "camera" source turns on
        // isCamera, and "original" in sizeType turns on isDisplayOriginalSize.
        TestSupport.Reply reply = call("chooseImage", "[{\"count\":3,\"sizeType\":[\"original\"],\"sourceType\":[\"album\",\"camera\"]}]");
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), pickerScreen());
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        assertEquals(3, config.maxSelectNum);
        assertEquals(2, config.selectionMode);
        assertTrue(config.isCamera);
        assertTrue(config.isDisplayOriginalSize);
        assertSame(ImageLoader.getInstance(), PictureSelectionConfig.imageEngine);

        // Each picked item yields its first non-empty path in the order compressed, sandbox, real,
        // original. "/c.jpg" wins over "/q.jpg". The empty compress path lets "/q2.jpg" through.
        // "/r3.jpg" beats "/o3.jpg", "/o4.jpg" stands alone, and the all-null item adds nothing,
        // which leaves four ids.
        PictureSelectionConfig.listener.onResult(Arrays.asList(media("/c.jpg", "/q.jpg", null, null),
                media("", "/q2.jpg", "/r2.jpg", null), media(null, null, "/r3.jpg", "/o3.jpg"),
                media(null, null, null, "/o4.jpg"), media(null, null, null, null)));
        // JSON escapes slashes as "\/", so they are turned back before the paths are compared.
        assertEquals("[\"/c.jpg\",\"/q2.jpg\",\"/r3.jpg\",\"/o4.jpg\"]",
                new JSONObject(reply.message()).getJSONArray("localIds").toString().replace("\\/", "/"));
    }

    @Test
    public void chooseVideoOpensTheVideoPickerForItsSeconds() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Arguments are the source list and then the limit in seconds. 15 becomes 15000 for
        // videoMaxSecond, and an album-only source leaves isCamera off.
        call("chooseVideo", "[[\"album\"], 15]");
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), pickerScreen());
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        assertEquals(2, config.chooseMode);
        assertEquals(1, config.selectionMode);
        assertEquals(15000, config.videoMaxSecond);
        assertFalse(config.isCamera);
        // With no seconds given, the limit falls back to 60000.
        call("chooseVideo", "[[\"camera\"]]");
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), pickerScreen());
        assertEquals(60000, PictureSelectionConfig.getInstance().videoMaxSecond);
    }

    @Test
    public void pickersAskForTheirPermissionsFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        call("chooseVideo", "[[\"album\"], 15]");
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // Camera refused and storage allowed: the video picker must not open.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(pickerScreen());

        call("chooseImage", "[{\"count\":1}]");
        request = shadowOf(host).getLastRequestedPermission();
        // chooseImage asks for storage first, then camera, in this order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(request.requestedPermissions));
        // The shadow's grant state is what the plugin checks after the callback, so it is granted
        // before the result is delivered.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), pickerScreen());
    }

    @Test
    public void saveImageToPhotosAlbumStoresTheImageOrSaysItFailed() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file the album provider writes into, so the saved bytes can be measured afterwards.
        File album = File.createTempFile("album", ".png");
        // Registers Album under the MediaStore authority, so the plugin's insert and openFile
        // reach it. Album.file is still null here, so the first save fails.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        TestSupport.Reply failed = call("saveImageToPhotosAlbum", "[{\"url\":\"" + IMAGE.getAbsolutePath() + "\"}]");
        // The save answers on another thread, so the test polls until result is set. A failed
        // insert answers "-1" and shows save_fail.
        await("the failed save", () -> failed.result != null);
        assertEquals("-1", failed.message());
        assertEquals(host.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());

        Album.file = album;
        TestSupport.Reply saved = call("saveImageToPhotosAlbum", "[{\"url\":\"" + IMAGE.getAbsolutePath() + "\"}]");
        await("the save", () -> saved.result != null);
        assertEquals("1", saved.message());
        assertEquals(host.getString(R.string.save_suc), ShadowToast.getTextOfLatestToast());
        // The stored name is "pic_", then eight digits, a dash, six digits and ".png". A non-empty
        // album file shows the image bytes went through openFile.
        assertTrue(Album.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("pic_\\d{8}-\\d{6}\\.png"));
        assertTrue(album.length() > 0);

        Album.file = null;
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Pie so the save takes the older-Android path. It must answer "-1"
        // as well. The finally block restores SDK_INT so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            TestSupport.Reply old = call("saveImageToPhotosAlbum", "[{\"url\":\"" + IMAGE.getAbsolutePath() + "\"}]");
            await("the failed save on older Android", () -> old.result != null);
            assertEquals("-1", old.message());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void gifImagesLoadIntoTheirView() throws Exception {
        File gif = new File(host.getFilesDir(), "dot.gif");
        Files.write(gif.toPath(), Base64.decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", Base64.DEFAULT));
        ImageView view = new ImageView(host);
        // Attaches the view with a fixed 50x50 size before the load starts. The test passes once
        // any drawable is set.
        host.addContentView(view, new ViewGroup.LayoutParams(50, 50));
        ImageLoader.getInstance().loadAsGifImage(host, Uri.fromFile(gif).toString(), view);
        await("the gif", () -> view.getDrawable() != null);
    }

    @Test
    public void getLocalImgDataAnswersAPictureInBase64AndNoPrivateFile() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/prod_home.png");
        picture.getParentFile().mkdirs();
        Files.copy(IMAGE.toPath(), picture.toPath());
        // The expected answer is the file's bytes in Base64 with NO_WRAP, so it holds no line
        // breaks.
        String expected = Base64.encodeToString(Files.readAllBytes(IMAGE.toPath()), Base64.NO_WRAP);
        TestSupport.Reply reply = call("getLocalImgData", "[{\"localId\":\"" + picture.getAbsolutePath() + "\"}]");
        assertEquals(expected, new JSONObject(reply.message()).getString("localData"));
        // A missing file in the same readable folder answers not ok.
        assertFalse(call("getLocalImgData", "[{\"localId\":\"" + picture.getParent() + "/none.png\"}]").ok());
        // Without a localId the plugin never answers, so result stays null.
        assertNull(call("getLocalImgData", "[{}]").result);

        File secret = new File(host.getFilesDir(), "secret");
        Files.write(secret.toPath(), "secret".getBytes());
        // A file that exists in the app's private files directory is refused just like a missing
        // one.
        assertFalse(call("getLocalImgData", "[{\"localId\":\"" + secret.getAbsolutePath() + "\"}]").ok());
    }

    @Test
    public void previewImageShowsEachUrlFromCurIndexAndATapCloses() throws Exception {
        // The first URL points at no file and the second at the real PNG. curIndex 1 opens the
        // viewer on the second.
        call("previewImage", "[{\"urls\":[\"file:///none.png\",\"" + Uri.fromFile(IMAGE) + "\"],\"curIndex\":1}]");
        shadowOf(Looper.getMainLooper()).idle();
        ImagePreviewDialog preview = (ImagePreviewDialog) host.getFragmentManager().findFragmentByTag("ImagePreviewDialog");
        assertEquals(2, preview.viewPager.getAdapter().getCount());
        assertEquals(1, preview.viewPager.getCurrentItem());
        View[] pages = {preview.viewPager.getChildAt(0), preview.viewPager.getChildAt(1)};
        // Polls until one page shows its failure view and the other has hidden its loading view
        // with a drawable in its TouchImageView. Which page is which does not matter here.
        await("both loads", () -> {
            int failed = 0;
            int shown = 0;
            for (View page : pages) {
                PreViewImgLoadView loadView = page.findViewById(R.id.previewImgLoadView);
                if (loadView.loadFailedView.getVisibility() == View.VISIBLE) failed++;
                if (loadView.getVisibility() == View.GONE
                        && ((TouchImageView) page.findViewById(R.id.touch_view)).getDrawable() != null) shown++;
            }
            return failed == 1 && shown == 1;
        });

        // A tap on any page's image dismisses the dialog, so after the looper idles the fragment
        // is no longer added.
        pages[0].findViewById(R.id.touch_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isAdded());
    }

    /**
     * The device's media store, as far as saving an image uses it: one new item, written to a file.
     */
    public static class Album extends ContentProvider {
        /**
         * Where the new item is written; null while the store is full.
         */
        static File file;
        /**
         * A copy of the values from the latest insert, kept so the test can check the display name
         * the plugin chose.
         */
        static ContentValues values;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues contentValues) {
            // Records the values even when it refuses, so a failed save still leaves what was
            // asked. A null Uri tells the caller the insert failed, while an appended id "1" gives
            // openFile a target.
            values = new ContentValues(contentValues);
            return file == null ? null : Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every id opens the same file in the mode the caller asked for. It is reached only
            // after a successful insert, when file is not null.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * Reports one row changed for any update.
         */
        @Override
        public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
