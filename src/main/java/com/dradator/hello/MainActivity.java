package com.dradator.hello;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.braralor.buyer.R;

import g.b.k.f_2;
import g.t.e_2;
import g.t.o;
import g.t.s.b;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Hosts the bottom navigation and wires it to the NavController found in the view tree.
 */
public class MainActivity extends f_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        int[] ids = new int[]{R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications,};

        // Every listed id becomes a top-level destination. A repeated id collapses in the set.
        Set<Integer> topLevelDestinationIds = new HashSet<>();
        for (int id : ids) {
            topLevelDestinationIds.add(id);
        }
        g.t.s.c appBarConfiguration = new g.t.s.c(topLevelDestinationIds, null, null, null);

        // Walk up from the host view until a view carries a NavController tag.
        e_2 navController = null;
        // The tag may hold the controller directly or through a WeakReference. A cleared reference
        // counts as no controller, and the walk moves on to the parent.
        View view = g.j.d.a.a(this, R.id.nav_host_fragment);
        while (view != null) {
            Object tag = view.getTag(o.nav_controller_view_tag);
            e_2 controller;
            if (tag instanceof WeakReference) {
                controller = (e_2) ((WeakReference<?>) tag).get();
            } else if (tag instanceof e_2) {
                controller = (e_2) tag;
            } else {
                controller = null;
            }
            if (controller != null) {
                navController = controller;
                break;
            }
            ViewParent parent = view.getParent();
            // The walk ends at the root, whose parent is not a View.
            view = parent instanceof View ? (View) parent : null;
        }
        if (navController == null) {
            // Fails here rather than attach listeners with no controller behind them.
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131230977");
        }

        // The listeners are attached only after a controller is found, because both need it.
        navController.a(new b(this, appBarConfiguration));
        navView.setOnNavigationItemSelectedListener(new g.t.s.d(navController));

        // The view is passed only through a WeakReference, so this reference does not keep it
        // alive.
        WeakReference<BottomNavigationView> weakReference = new WeakReference<>(navView);
        navController.a(new g.t.s.e_2(weakReference, navController));
    }
}
