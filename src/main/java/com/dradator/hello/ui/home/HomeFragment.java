package com.dradator.hello.ui.home;

import android.content.Intent;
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

import g.a.g.c;

import h.e.a.w;
import h.e.a.y;
import h.f.a.a.m0;
import h.f.a.a.n0;
import h.f.a.a.v1.d;
import app.shop.main.ui.home.HomeViewModel;
import app.skin.SkinManager;
import app.shop.core.skin.SkinSettings;
import app.common.ImageLoader;

import java.util.List;

/**
 * Demo screen whose buttons open TabActivity, launch a scan, or apply a skin and open the picture
 * selector.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        HomeViewModel homeViewModel = f.a.a.a.a.a(this).a(HomeViewModel.class);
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
                // Opens TabActivity on top of the host activity.
                Intent intent = new Intent(getActivity(), TabActivity.class);
                startActivity(intent);
            }
        });


        View func5Btn = root.findViewById(R.id.btn_func_5);
        func5Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                y options = new y();
                // False leaves the scan orientation unlocked.
                options.a.put("SCAN_ORIENTATION_LOCKED", false);
                // Uses the launcher registered when the fragment was built. Clicks only happen
                // later, so it is always registered by then.
                scanLauncher.a(options, null);
            }
        });


        View func6Btn = root.findViewById(R.id.btn_func_6);
        func6Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colours are given as CSS-style rgba strings.
                SkinConfig config = new SkinConfig("rgba(9, 10, 14, 1)", "rgba(255, 255, 255, 1)", "rgba(191, 147, 74, 1)");
                config.setLuxuryStyle(1);
                config.setHasBorder(true);

                SkinManager.getInstance().setConfig(config);
                // Logs the config read from SkinSettings right after it was set through
                // SkinManager.
                Log.i("account", "onClick: " + SkinSettings.getInstance().getCurrentConfig());


                d picSelectorStyle = new d();
                int inRes = R.anim.anim_right_in;
                int outRes = R.anim.anim_right_out;

                // The two animation resources are set on the style before the style is applied
                // below.
                picSelectorStyle.a(inRes, outRes);

                g.o.d.l_2 activity = getActivity();
                n0 picSelector = new n0(activity);
                m0 pictureSelectionModel = new m0(picSelector, 2);

                pictureSelectionModel.a(ImageLoader.getInstance());
                pictureSelectionModel.a_4.U = true;
                pictureSelectionModel.a(picSelectorStyle);
                // Fields are set directly on the model's config object after the loader and style
                // are applied.
                h.f.a.a.k1.a pictureSelectionConfig = pictureSelectionModel.a_4;

                // e is read from the config already built by the model: z is 0 when e is 2,
                // otherwise 1.
                pictureSelectionConfig.z = pictureSelectionConfig.e == 2 ? 0 : 1;

                pictureSelectionConfig.I = 4;

                pictureSelectionConfig.z0 = true;
                pictureSelectionConfig.q = -1;
                pictureSelectionConfig.w = 1;
                pictureSelectionConfig.X = true;

                pictureSelectionConfig.N = 80;

                pictureSelectionConfig.y0 = true;
                pictureSelectionConfig.x0 = false;
                pictureSelectionConfig.C = 90;
                pictureSelectionConfig.H = 100;
                // 1000 * 60 gives 60000.
                pictureSelectionConfig.D = 1000 * 60;

                pictureSelectionModel.a(new h.f.a.a.r1.m_2<h.f.a.a.o1.a>() {

                    @Override
                    public void a(List<h.f.a.a.o1.a> result) {

                    }

                    @Override
                    public void a() {

                    }
                });

            }
        });

        return root;
    }


    /**
     * Registered as a field initializer because registerForActivityResult must be called while the
     * fragment is being constructed, before it is created.
     */
    public final c<y> scanLauncher = registerForActivityResult(new w(), result -> {
        Toast toast;
        // No content means no scan. A null intent is a plain cancel, and the permission extra gets
        // its own message. Any other intent returns without a toast.
        if (result.a_4 == null) {
            Intent originalIntent = result.g;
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
            toast = Toast.makeText(getActivity(), "Scanned: " + result.a_4, Toast.LENGTH_LONG);
        }
        // Every path that reaches here has assigned toast.
        toast.show();
    });
}
