/*
 * Both buttons start hidden whenever the view is created. Each click looks up the current layout
 * and acts only if it is a DensityAltLayout with a view switcher: child 0 is the calculator and
 * child 1 the weather page. After a switch only the button leading back is visible. The buttons
 * are public so the layout can show them.
 */
package com.talnebex.go.tools.dacalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;

/**
 * Menu of the density altitude calculator. It switches the layout between the calculator and the
 * weather page of the chosen airport; the layout shows the weather button once an airport is set.
 */
public class DensityAltMenu extends BaseFragment {
    public Button viewCalc_btn;
    public Button viewWx_btn;

    public DensityAltMenu(Root root) {
        super(root);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__tools_densaltcalc_menu, container, false);
        viewCalc_btn = view.findViewById(R.id.buttonViewCalc);
        viewWx_btn = view.findViewById(R.id.buttonViewWx);

        viewCalc_btn.setVisibility(View.GONE);
        viewWx_btn.setVisibility(View.GONE);

        viewCalc_btn.setOnClickListener(v -> showCalculator());
        viewWx_btn.setOnClickListener(v -> showWeather());
        return view;
    }

    private DensityAltLayout layout() {
        // Null when another screen's layout is current, so a late click does nothing.
        return isCorrectLayout(DensityAltLayout.class) ? (DensityAltLayout) getLayout() : null;
    }

    private void showCalculator() {
        DensityAltLayout layout = layout();
        if (layout == null || layout.viewswitcher == null) {
            return;
        }
        layout.viewswitcher.setDisplayedChild(0);
        viewCalc_btn.setVisibility(View.GONE);
        viewWx_btn.setVisibility(View.VISIBLE);
    }

    private void showWeather() {
        DensityAltLayout layout = layout();
        if (layout == null || layout.viewswitcher == null) {
            return;
        }
        // The weather page is reloaded from current_url[0] on each switch, if there is one.
        // Without a URL or web view, the switcher still flips and shows whatever the page last
        // held.
        if (layout.current_url != null && layout.current_url[0] != null && layout.webview_wx != null) {
            layout.webview_wx.loadUrl(layout.current_url[0]);
        }
        layout.viewswitcher.setDisplayedChild(1);
        viewWx_btn.setVisibility(View.GONE);
        viewCalc_btn.setVisibility(View.VISIBLE);
    }
}
