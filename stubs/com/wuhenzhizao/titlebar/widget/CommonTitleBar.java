/*
 * STAND-IN (stubs/) for the title bar widget of com.wuhenzhizao:titlebar, which no registry here
 * serves: a small bar with a back button, a second left "close" button, a centre title and a right
 * image. Clicks are reported to the listener as actions 2 (back), 10 (close) and 4 (right).
 */
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a white horizontal bar of Back, a hidden Close button, a black centred title filling
 * spare width, and a right image button that stays hidden until given an image; every click goes
 * through report with a null extra.
 */
public class CommonTitleBar extends LinearLayout {

    /**
     * Told each click: the view, its action and extra text.
     */
    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private final Button leftView;
    private final Button secondLeftView;
    private final TextView centerTextView;
    private final ImageButton rightImageButton;
    private OnTitleBarListener listener;

    /**
     * Unlike the library, which reads the title bar's XML attributes, this stub ignores attrs
     * beyond super, so texts, colours and visibility are fixed here.
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        leftView = button(context, "Back", 2);
        secondLeftView = button(context, "Close", 10);
        secondLeftView.setVisibility(INVISIBLE);
        centerTextView = new TextView(context);
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setTextColor(Color.BLACK);
        addView(centerTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightImageButton = new ImageButton(context);
        rightImageButton.setVisibility(INVISIBLE);
        rightImageButton.setOnClickListener(v -> report(v, 4));
        addView(rightImageButton);
    }

    private Button button(Context context, String word, int action) {
        Button button = new Button(context);
        button.setText(word);
        button.setOnClickListener(v -> report(v, action));
        addView(button);
        return button;
    }

    private void report(View v, int action) {
        if (listener != null) listener.onClicked(v, action, null);
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public View getLeftView() {
        return leftView;
    }

    public View getSecondLeftView() {
        return secondLeftView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public void setRightImageResource(int resId) {
        rightImageButton.setImageResource(resId);
        rightImageButton.setVisibility(VISIBLE);
    }
}
