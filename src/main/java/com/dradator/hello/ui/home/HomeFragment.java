/*
 * Home tab whose buttons launch features. One button opens TabActivity. Another starts a barcode
 * scan through a launcher registered when the fragment is constructed. A third applies a skin
 * config and opens a single-video picker with preset compression and layout settings. Scan results
 * come back to the scanLauncher callback, which shows a toast describing the outcome.
 */
package com.dradator.hello.ui.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.braralor.buyer.R;
import com.dradator.shopcore.model.SkinConfig;
import com.dradator.shopcore.ui.TabActivity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import app.shop.main.ui.home.HomeViewModel;
import app.skin.SkinManager;
import app.common.ImageLoader;

import java.util.List;

public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        HomeViewModel homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);


        Button fun1Button = root.findViewById(R.id.button_fun1);
        fun1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        Button func2Btn = root.findViewById(R.id.btn_func_2);
        func2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Button func3Btn = root.findViewById(R.id.btn_func_3);
        func3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        View func4Btn = root.findViewById(R.id.btn_func_4);
        func4Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the host activity as the context, so it needs the fragment to be attached.
                Intent intent = new Intent(getActivity(), TabActivity.class);
                startActivity(intent);
            }
        });


        View func5Btn = root.findViewById(R.id.btn_func_5);
        func5Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanOptions options = new ScanOptions();
                // Lets the scanner screen rotate instead of locking its orientation.
                options.addExtra("SCAN_ORIENTATION_LOCKED", false);
                // Launches with no extra activity options. The outcome arrives in the scanLauncher
                // callback below.
                scanLauncher.launch(options, null);
            }
        });


        View func6Btn = root.findViewById(R.id.btn_func_6);
        func6Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three colours are passed as CSS-style rgba strings.
                SkinConfig config = new SkinConfig("rgba(9, 10, 14, 1)", "rgba(255, 255, 255, 1)", "rgba(191, 147, 74, 1)");
                config.setLuxuryStyle(1);
                config.setHasBorder(true);

                // Sets the skin globally, so later screens read this config through SkinManager.
                SkinManager.getInstance().setConfig(config);
                // Logs the config read back from SkinManager right after it was set.
                Log.i("account", "onClick: " + SkinManager.getInstance().currentConfig);


                PictureWindowAnimationStyle picSelectorStyle = new PictureWindowAnimationStyle();
                picSelectorStyle.ofAllAnimation(R.anim.anim_right_in, R.anim.anim_right_out);

                FragmentActivity activity = getActivity();
                PictureSelector picSelector = PictureSelector.create(activity);
                // Builds the picker for video only, on the selector created from the host
                // activity.
                PictureSelectionModel pictureSelectionModel = new PictureSelectionModel(picSelector, PictureConfig.TYPE_VIDEO);

                pictureSelectionModel.imageEngine(ImageLoader.getInstance());
                // Set on the shared config singleton, which the settings below also change after
                // the model is built.
                PictureSelectionConfig.getInstance().isWeChatStyle = true;
                pictureSelectionModel.setPictureWindowAnimationStyle(picSelectorStyle);
                PictureSelectionConfig pictureSelectionConfig = PictureSelectionConfig.getInstance();

                // chooseMode is read from the config already built by the model: maxVideoSelectNum is
                // 0 when chooseMode is 2, otherwise 1.
                pictureSelectionConfig.maxVideoSelectNum = pictureSelectionConfig.chooseMode == PictureConfig.TYPE_VIDEO ? 0 : 1;

                // The picker grid shows four columns.
                pictureSelectionConfig.imageSpanCount = 4;

                // Together with single selection mode, this lets the picker return an empty list
                // when nothing is picked.
                pictureSelectionConfig.returnEmpty = true;
                pictureSelectionConfig.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                pictureSelectionConfig.selectionMode = PictureConfig.SINGLE;
                pictureSelectionConfig.isCompress = true;

                // Compresses at quality 80. Crops use 90, and files are compressed only above the
                // minimum size of 100.
                pictureSelectionConfig.compressQuality = 80;

                pictureSelectionConfig.synOrAsy = true;
                pictureSelectionConfig.previewEggs = false;
                pictureSelectionConfig.cropCompressQuality = 90;
                pictureSelectionConfig.minimumCompressSize = 100;
                // Evaluates to 60000 (1000 × 60).
                pictureSelectionConfig.videoMaxSecond = 1000 * 60;

                // Starts the picker. The chosen media or a cancel comes back through this
                // listener.
                pictureSelectionModel.forResult(new OnResultCallbackListener<LocalMedia>() {

                    @Override
                    public void onResult(List<LocalMedia> result) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });

        return root;
    }


    /**
     * Created as a field initializer, so registration happens while the fragment is being
     * constructed. AndroidX requires this before the fragment is created.
     */
    public final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(), result -> {
        Toast toast;
        // Null contents means no code was read. A null original intent is a plain cancel. A
        // MISSING_CAMERA_PERMISSION extra means the camera was unavailable. Any other intent
        // returns without a toast.
        if (result.getContents() == null) {
            Intent originalIntent = result.getOriginalIntent();
            if (originalIntent == null) {
                Log.d("MainActivity", "Cancelled scan");
                toast = Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG);
            } else if (originalIntent.hasExtra("MISSING_CAMERA_PERMISSION")) {
                Log.d("MainActivity", "Cancelled scan due to missing camera permission");
                toast = Toast.makeText(getActivity(), "Cancelled due to missing camera permission", Toast.LENGTH_LONG);
            } else {
                return;
            }
        } else {
            Log.d("MainActivity", "Scanned");
            // Only a successful scan reaches this branch, and its toast shows the decoded text.
            toast = Toast.makeText(getActivity(), "Scanned: " + result.getContents(), Toast.LENGTH_LONG);
        }
        toast.show();
    });
}
