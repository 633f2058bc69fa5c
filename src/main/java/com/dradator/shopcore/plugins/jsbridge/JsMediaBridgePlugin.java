/*
 * Gives JavaScript, through Cordova's execute entry point, image and video picking, saving an
 * image to the gallery, reading a local image as Base64 and a full-screen image preview. Actions
 * that need storage or camera access check permissions first; if any is missing they request them
 * under code 102 (video), 103 (image) or 104 (save), and onRequestPermissionResult resumes that
 * action once every permission is granted. The arguments and callback of the latest execute call
 * are kept in fields so the resumed action can reuse them; a later call that arrives before the
 * permission result replaces what gets resumed. Picker settings are written to the shared
 * PictureSelectionConfig object before forResult opens the picker.
 */
package com.dradator.shopcore.plugins.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dradator.shopcore.model.ChooseImageModel;
import com.dradator.shopcore.model.LocalImgDataModel;
import com.dradator.shopcore.model.PreviewImageModel;
import com.dradator.shopcore.model.SaveImageModel;

import app.R;
import app.bridge.callback.EmptyCallback;
import app.bridge.callback.PositionListener;
import app.common.ImageLoader;
import app.common.JsonUtils;
import app.image.preview.ImagePreviewDialog;
import app.skin.SkinUtils;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsMediaBridgePlugin extends CordovaPlugin {
    /**
     * Holds the latest non-null arguments from execute so a permission result can resume the
     * action with them; a null argument array leaves the previous value in place.
     */
    public JSONArray args;
    /**
     * Holds the latest non-null callback, used in the same way when an action resumes after a
     * permission prompt.
     */
    public CallbackContext callbackContext;

    /**
     * Returns false only for an unknown action, which lets Cordova report it as unsupported; a
     * null action returns true and does nothing.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (args != null) {
            this.args = args;
        }
        if (callbackContext != null) {
            this.callbackContext = callbackContext;
        }

        if (action != null) {
            switch (action) {
                // 照片/摄像头调用
                case "chooseImage": {
                    // Both storage write and camera must already be held; if either is missing,
                    // both are requested and the answer comes back under code 103.
                    String[] arrayPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    boolean all = true;
                    for (String per : arrayPermission) {
                        all = all && cordova.hasPermission(per);
                    }
                    if (all) {
                        pickImages(args, callbackContext);
                    } else {
                        cordova.requestPermissions(this, 103, arrayPermission);
                    }
                    break;
                }
                // 视频调用
                case "chooseVideo": {
                    String[] arrayPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    boolean all = true;
                    for (String per : arrayPermission) {
                        all = all && cordova.hasPermission(per);
                    }
                    if (all) {
                        pickVideos(args);
                    } else {
                        cordova.requestPermissions(this, 102, arrayPermission);
                    }

                    break;
                }
                // 保存图片
                case "saveImageToPhotosAlbum": {
                    // Saving needs only storage write; its permission answer comes back under code
                    // 104.
                    String[] arrayPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    boolean all = true;
                    for (String per : arrayPermission) {
                        all = all && cordova.hasPermission(per);
                    }
                    if (all) {
                        saveImageToAlbum(args, callbackContext);
                    } else {
                        cordova.requestPermissions(this, 104, arrayPermission);
                    }

                    break;
                }
                case "getLocalImgData": {
                    // The first argument is a JSON string mapped onto LocalImgDataModel; when it
                    // has no localId the action ends without calling the callback.
                    String argObj = args != null ? args.getString(0) : null;

                    LocalImgDataModel dataModel = JsonUtils.fromJson(argObj, LocalImgDataModel.class);
                    if (dataModel.getLocalId() == null) {
                        break;
                    }

                    String localId = dataModel.getLocalId();
                    String encoded = "";
                    try {
                        File file = new File(localId);
                        // 只读外部存储里的图片（相册与选择器的副本），不读应用私有文件
                        if (!file.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
                            throw new FileNotFoundException(localId);
                        }
                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            byte[] bytes = new byte[(int) file.length()];
                            fileInputStream.read(bytes);

                            // NO_WRAP gives one line with no line breaks, so the data fits into
                            // the JSON reply as a single string value.
                            encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callbackContext != null) {
                            callbackContext.error(-1);
                        }
                        break;
                    }

                    JSONObject obj = new JSONObject();
                    obj.put("localData", encoded);

                    if (callbackContext != null) {
                        callbackContext.success(obj);
                    }

                    break;
                }
                case "previewImage": {
                    // getJSONObject throws JSONException when the first argument is missing or is
                    // not an object, and that exception propagates out of execute.
                    JSONObject obj = args != null ? args.getJSONObject(0) : null;

                    if (obj == null) {
                        break;
                    }

                    Log.i("TAG", "previewImage: "+obj.toString());

                    // The same object is serialized again and mapped onto PreviewImageModel, which
                    // supplies the url list and the start index.
                    PreviewImageModel previewImageModel = JsonUtils.fromJson(args.getJSONObject(0).toString(), PreviewImageModel.class);

                    ImagePreviewDialog.GalleryPicBuilder builder = new ImagePreviewDialog.GalleryPicBuilder();

                    List<String> mUrls = previewImageModel != null ? previewImageModel.getUrls() : null;
                    // A null or empty url list leaves the builder's own imageUrls untouched.
                    if (mUrls != null && mUrls.size() > 0) {
                        builder.imageUrls.clear();
                        builder.imageUrls.addAll(mUrls);
                    }

                    builder.startIndex = previewImageModel != null ? previewImageModel.getCurIndex() : 0;

                    PositionListener position = PositionListener.DEFAULT;

                    ImagePreviewDialog imagePreview = new ImagePreviewDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_gallery_pic_builder", builder);
                    imagePreview.setArguments(bundle);
                    // positionListener is a static field, so the value set here is shared by every
                    // preview dialog.
                    ImagePreviewDialog.positionListener = position;

                    Context context = cordova.getContext();
                    // The dialog is shown only when the Cordova context is an Activity, using the
                    // framework FragmentManager; commitAllowingStateLoss lets the transaction run
                    // even after the activity has saved its state.
                    if (!imagePreview.isAdded()) {
                        if (context instanceof Activity) {
                            FragmentManager fm = ((Activity) context).getFragmentManager();
                            String name = ImagePreviewDialog.class.getSimpleName();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.add(imagePreview, name);
                            ft.commitAllowingStateLoss();
                        }
                    }
                    break;
                }
                default:
                    return false;
            }
        }

        return true;
    }

    /**
     * 图片选择器
     */
    public final void pickImages(JSONArray args, final CallbackContext callbackContext) {
        ChooseImageModel chooseImageModel;
        try {
            // String.valueOf turns a null object into the text "null", which is what the parser
            // receives when no arguments were passed; a missing first element throws and is
            // rethrown unchecked.
            chooseImageModel = JsonUtils.fromJson(String.valueOf(args != null ? args.getJSONObject(0) : null), ChooseImageModel.class);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

        String[] sizeType = chooseImageModel != null ? chooseImageModel.getSizeType() : null;

        // Adding "original" to sizeType turns on the original-size option, and adding "camera" to
        // sourceType sets isCamera; a missing array turns that option off.
        boolean isOriginal = sizeType != null ? SkinUtils.contains(sizeType, "original") : false;

        String[] sourceType = chooseImageModel != null ? chooseImageModel.getSourceType() : null;
        boolean isCamera = sourceType != null ? SkinUtils.contains(sourceType, "camera") : false;

        PictureWindowAnimationStyle uiStyle = new PictureWindowAnimationStyle();
        uiStyle.ofAllAnimation(R.anim.anim_right_in, R.anim.anim_right_out);

        Activity activity = cordova.getActivity();

        PictureSelector selector = PictureSelector.create(activity);
        PictureSelectionModel selectionCreator = new PictureSelectionModel(selector, PictureConfig.TYPE_IMAGE);
        selectionCreator.imageEngine(ImageLoader.getInstance());
        // getInstance returns one shared configuration object; every field below is set on it
        // after the selection model is created and before forResult opens the picker.
        PictureSelectionConfig.getInstance().isWeChatStyle = true;
        selectionCreator.setPictureWindowAnimationStyle(uiStyle);

        // 最多几张
        int maxSelectable = chooseImageModel != null ? chooseImageModel.getCount() : 1;

        PictureSelectionConfig selectionSpec = PictureSelectionConfig.getInstance();
        selectionSpec.maxSelectNum = maxSelectable; // 图片最多选择数量
        selectionSpec.imageSpanCount = 4;
        selectionSpec.returnEmpty = true;
        selectionSpec.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        selectionSpec.selectionMode = PictureConfig.MULTIPLE;
        selectionSpec.enablePreview = true;
        selectionSpec.isCamera = isCamera;
        // With compression on, a compressed path, when the selector makes one, is the path
        // ImagePickCallback returns first.
        selectionSpec.isCompress = true;
        selectionSpec.compressQuality = 80;
        selectionSpec.synOrAsy = true;
        selectionSpec.minimumCompressSize = 100;
        selectionSpec.isDisplayOriginalSize = isOriginal && !selectionSpec.camera;

        // ImagePickCallback receives the chosen items and answers this same callbackContext with
        // their paths.
        selectionCreator.forResult(new ImagePickCallback(callbackContext));
    }

    /**
     * 视频选择器
     * <p>
     * 参数：第一项为来源类型，第二项为秒数，默认60
     */
    public final void pickVideos(JSONArray args) {
        JSONArray sourceType;
        int seconds;
        try {
            // The first argument must be a JSON array of source types, otherwise getJSONArray
            // throws; the second argument is optional, and optInt gives 60 when it is absent or
            // cannot be read as a number.
            sourceType = args != null ? args.getJSONArray(0) : null;
            seconds = args != null ? args.optInt(1, 60) : 60;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

        // The array is matched as text, so any element containing "camera" counts; with no
        // arguments at all the camera option is on.
        boolean isCamera = sourceType != null ? sourceType.toString().contains("camera") : true;

        PictureWindowAnimationStyle uiStyle = new PictureWindowAnimationStyle();
        uiStyle.ofAllAnimation(R.anim.anim_right_in, R.anim.anim_right_out);

        Activity activity = cordova.getActivity();

        PictureSelector selector = PictureSelector.create(activity);
        PictureSelectionModel selectionCreator = new PictureSelectionModel(selector, PictureConfig.TYPE_VIDEO);
        selectionCreator.imageEngine(ImageLoader.getInstance());
        PictureSelectionConfig.getInstance().isWeChatStyle = true;
        selectionCreator.setPictureWindowAnimationStyle(uiStyle);

        PictureSelectionConfig selectionSpec = PictureSelectionConfig.getInstance();
        selectionSpec.maxVideoSelectNum = selectionSpec.chooseMode != PictureConfig.TYPE_VIDEO ? 1 : 0;
        selectionSpec.imageSpanCount = 4;
        selectionSpec.returnEmpty = true;
        selectionSpec.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        // Single mode lets the user pick one video at a time.
        selectionSpec.selectionMode = PictureConfig.SINGLE;
        selectionSpec.enablePreview = true;
        selectionSpec.isCamera = isCamera;
        selectionSpec.zoomAnim = true;
        selectionSpec.isCompress = true;
        selectionSpec.compressQuality = 80;
        selectionSpec.synOrAsy = true;
        selectionSpec.cropCompressQuality = 90;
        selectionSpec.minimumCompressSize = 100;
        // For example, the default of 60 seconds becomes 60000 ms; the product is an int, so a
        // second count above about 2.1 million overflows.
        selectionSpec.videoMaxSecond = seconds * 1000; // 秒转毫秒

        // The result goes to EmptyCallback rather than to callbackContext, so chooseVideo never
        // answers the JavaScript caller from here.
        selectionCreator.forResult(new EmptyCallback());
    }

    /**
     * 提示保存结果
     */
    public final void notifySaveResult(boolean isSuccess, final CallbackContext callbackContext) {
        // A success sends 1 and a failure sends -1, each after a short toast shown on the Cordova
        // activity.
        if (isSuccess) {
            Toast.makeText(cordova.getActivity(), R.string.save_suc, Toast.LENGTH_SHORT).show();
            if (callbackContext != null) {
                callbackContext.success(1);
            }
        } else {
            Toast.makeText(cordova.getActivity(), R.string.save_fail, Toast.LENGTH_SHORT).show();
            if (callbackContext != null) {
                callbackContext.error(-1);
            }
        }
    }

    /**
     * 保存图片
     */
    public final void saveImageToAlbum(JSONArray args, final CallbackContext callbackContext) {
        String argObj;
        try {
            argObj = args != null ? args.getString(0) : null;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        // The first argument is a JSON string whose url names the image; a null url returns
        // without calling the callback.
        SaveImageModel dataModel = JsonUtils.fromJson(argObj, SaveImageModel.class);

        if (dataModel.getUrl() == null) {
            return;
        }

        // Glide loads the url into a Bitmap without blocking this call; onResourceReady then
        // writes it to the gallery, and a failed load reports failure through notifySaveResult.
        Glide.with(cordova.getActivity())
                .asBitmap()
                .load(dataModel.getUrl())
                .into(new CustomTarget<Bitmap>() {
                    // saveImage keeps no reference to the bitmap, so nothing has to be released
                    // when the load is cleared.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        saveImage(cordova.getActivity(), resource, callbackContext);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        notifySaveResult(false, callbackContext);
                    }
                });
    }


    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each code resumes the action that asked for it, using the stored args and
        // callbackContext; a null grantResults counts as all granted, and if any permission is
        // denied the action is not resumed and the callback gets no reply.
        switch (requestCode) {
            case 102: {
                boolean all = true;
                if (grantResults != null) {

                    for (int result : grantResults) {
                        all = all && result == PackageManager.PERMISSION_GRANTED;
                    }
                }
                if (all) {
                    pickVideos(args);
                }

                break;
            }

            case 103: {
                boolean all = true;
                if (grantResults != null) {

                    for (int result : grantResults) {
                        all = all && result == PackageManager.PERMISSION_GRANTED;
                    }
                }
                if (all) {
                    pickImages(args, callbackContext);
                }
                break;
            }

            case 104: {
                boolean all = true;
                if (grantResults != null) {

                    for (int result : grantResults) {
                        all = all && result == PackageManager.PERMISSION_GRANTED;
                    }
                }
                if (all) {
                    saveImageToAlbum(args, callbackContext);
                }
                break;
            }
        }
    }

    /**
     * Stores the bitmap by API level: below Android 10 (Q) through MediaStore.insertImage and a
     * media scan broadcast; from Q on by inserting a pending MediaStore row under DCIM and writing
     * PNG bytes into it. Any path that does not return early ends in the failure notification at
     * the bottom.
     */
    private void saveImage(Context context, Bitmap image, CallbackContext callbackContext) {
        long mImageTime = System.currentTimeMillis();
        // The pattern gives names of the form pic_yyyyMMdd-HHmmss.png, precise only to the second,
        // so two saves in the same second share a display name.
        String imageDate = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(mImageTime));
        String imageFileName = String.format("pic_%s.png", imageDate);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // insertImage returns the new content URI as a string, or null when it fails, and a
            // null URI leads to the failure notification.
            String insertedImage = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, imageFileName, "desc");
            Uri imageUri = insertedImage != null ? Uri.parse(insertedImage) : null;
            ContentResolver contentResolver = context.getContentResolver();
            // 查询图片在存储中的实际路径
            String[] projection = {MediaStore.MediaColumns.DATA};
            // The DATA column gives the file path behind the content URI; with no cursor the path
            // is empty, which counts as failure.
            Cursor cursor = imageUri != null ? contentResolver.query(imageUri, projection, null, null, null) : null;
            String path;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
                cursor.close();
            } else {
                path = "";
            }
            if (path.length() != 0) {
                File file = new File(path);
                // The scan broadcast makes gallery apps pick up the new file at that path.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                notifySaveResult(true, callbackContext);
                return;
            }
        } else {
            ContentValues contentValues = new ContentValues();
            // RELATIVE_PATH and DISPLAY_NAME place the file in the DCIM folder; DATE_ADDED is
            // stored in seconds, hence the division of the millisecond time by 1000.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.DATE_ADDED, mImageTime / 1000);
            // IS_PENDING set to 1 keeps the entry hidden from other apps while its bytes are
            // written; it is reset to 0 after a successful write.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null) {
                try {
                    OutputStream stream = resolver.openOutputStream(uri);
                    try {
                        // PNG is lossless, so the quality value has no effect; a false return is
                        // turned into an IOException so that the catch below deletes the
                        // half-written row.
                        if (!image.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                            throw new IOException("Failed to compress");
                        }
                    } catch (Throwable t) {
                        // The stream is closed on this failure path and on the success path below
                        // before the row is updated.
                        SkinUtils.closeFinally(stream, t);
                        throw t;
                    }
                    SkinUtils.closeFinally(stream, null);
                    contentValues.clear();
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    // Clearing DATE_EXPIRES along with IS_PENDING keeps the finished image from
                    // being removed later as an expired pending entry.
                    contentValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
                    resolver.update(uri, contentValues, null, null);
                    notifySaveResult(true, callbackContext);
                    return;
                } catch (IOException ioe) {
                    // On a write failure the inserted row is deleted so no empty gallery entry is
                    // left, and control falls through to the failure notification.
                    resolver.delete(uri, null, null);
                    Log.d("Exception", ioe.toString());
                }
            }
        }
        notifySaveResult(false, callbackContext);
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so a checked JSONException needs no
        // throws clause; the method always throws and never returns normally.
        throw (T) thrown;
    }

}
