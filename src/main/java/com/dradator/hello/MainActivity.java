/*
 * Hosts the bottom navigation screen and links it to the Navigation component. It builds an app
 * bar configuration whose top-level destinations are the three tab IDs. It then finds the
 * NavController by walking up the view tree from the nav host view. Finally it binds the
 * NavController to both the action bar and the BottomNavigationView.
 */
package com.dradator.hello;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.braralor.buyer.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        int[] ids = new int[]{R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications,};

        // Copies the array into a set. A repeated ID would collapse to one entry.
        Set<Integer> topLevelDestinationIds = new HashSet<>();
        for (int id : ids) {
            topLevelDestinationIds.add(id);
        }
        // Top-level destinations show no Up arrow in the action bar.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(topLevelDestinationIds).build();

        // Walk up from the host view until a view carries a NavController tag.
        NavController navController = null;
        // Throws at once if the layout has no nav host view, before the walk starts.
        View view = ActivityCompat.requireViewById(this, R.id.nav_host_fragment);
        while (view != null) {
            Object tag = view.getTag(androidx.navigation.R.id.nav_controller_view_tag);
            NavController controller;
            // The tag may hold the controller directly or through a WeakReference. A cleared
            // reference yields null, and the walk then moves on to the parent.
            if (tag instanceof WeakReference) {
                controller = (NavController) ((WeakReference<?>) tag).get();
            } else if (tag instanceof NavController) {
                controller = (NavController) tag;
            } else {
                controller = null;
            }
            if (controller != null) {
                navController = controller;
                break;
            }
            ViewParent parent = view.getParent();
            // The walk ends when the parent is not a View, such as the window's view root.
            view = parent instanceof View ? (View) parent : null;
        }
        if (navController == null) {
            // Reached only when no view from the host up to the root carries a controller tag.
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on " + R.id.nav_host_fragment);
        }

        // Needs the NavController found above. Both bindings share it, so tab changes and the
        // title stay in step.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
    }
}
