/*
 * Maps title bar click actions to navigation on the fragment's activity. Actions 1 and 2 go back,
 * 4 starts TabActivity with the clear flags, and 10 finishes the activity. Any other action does
 * nothing.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.dradator.shopcore.ui.CordovaFragment;
import com.dradator.shopcore.ui.TabActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class TitleBarListener implements CommonTitleBar.OnTitleBarListener {
    public final CordovaFragment fragment;

    public TitleBarListener(CordovaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClicked(View v, int action, String extra) {
        switch (action) {
            // Case 2 falls through to case 1, so both actions go back.
            case 2:
            case 1:
                // Back
                fragment.getActivity().onBackPressed();
                break;
            case 4:
                // Home
                Intent toIndex = new Intent(fragment.getActivity(), TabActivity.class);
                toIndex.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fragment.getActivity().startActivity(toIndex);
                break;
            case 10:
                // Close
                fragment.getActivity().finish();
                break;
        }
    }
}
