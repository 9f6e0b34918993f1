/*
 * Shows the registration of the aircraft whose weight and balance is open, and passes taps on the
 * Calculate button to the weight and balance layout.
 */
package com.talnebex.go.tools.wandb.sub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.tools.wandb.profile.Profile;

/**
 * Menu of one aircraft's weight and balance: names the aircraft and runs the calculation of the
 * values entered on the layout.
 */
public class WBItemMenu extends BaseFragment {
    /**
     * May be null; the title text is then left as the layout file sets it.
     */
    private Profile profile;

    public WBItemMenu(Root root, Profile profile) {
        super(root);
        this.profile = profile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__wandb_item_menu, container, false);
        TextView title = view.findViewById(R.id.textAircraftReg);
        if (profile != null) {
            title.setText(profile.getAircraftReg());
        }
        view.findViewById(R.id.buttonCalculate).setOnClickListener(v -> {
            // The cast below is reached only when the current layout is a WBItemLayout; on any
            // other layout a tap does nothing.
            if (isCorrectLayout(WBItemLayout.class)) {
                ((WBItemLayout) getLayout()).calculateClickListener();
            }
        });
        return view;
    }
}
