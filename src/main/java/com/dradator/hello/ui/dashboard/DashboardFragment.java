/*
 * Dashboard tab that shows text held in a view model. The fragment inflates its layout and gets
 * the DashboardViewModel. It then observes the model's text LiveData and copies each new value
 * into the TextView.
 */
package com.dradator.hello.ui.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braralor.buyer.R;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.shop.main.ui.dashboard.DashboardViewModel;

public class DashboardFragment extends Fragment {

    public DashboardViewModel dashboardViewModel;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Scoped to this fragment, so the same model instance survives configuration changes.
        dashboardViewModel =
                new ViewModelProvider(this).get(DashboardViewModel.class);
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        final TextView textView = root.findViewById(R.id.text_dashboard);
        // Tied to the view lifecycle owner, so the observer is removed when the view is destroyed.
        // This holds even if the fragment itself is kept.
        dashboardViewModel.text.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
