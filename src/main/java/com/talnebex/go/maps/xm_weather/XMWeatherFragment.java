/*
 * Builds the XM weather tab over a map by inflating the selection layout and wiring each weather
 * checkbox and its option icon to a layer resource through a shared XMLayerManager. The METAR and
 * TAF checkboxes and the connect and GPS buttons are wired through the same manager. The manager
 * is fetched and given the map and view only the first time a view is built for this fragment
 * instance, while every new view is opened and refreshed through it. On resume the ten layer
 * checkboxes are reset from stored preferences and default to unchecked.
 */
package com.talnebex.go.maps.xm_weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.baronxm.XMManager;

public class XMWeatherFragment extends Fragment {

    private MapView mapView;
    private Root root;

    /**
     * Stays null until the first onCreateView; because the instance is retained, later views reuse
     * it and skip the onTakeView setup.
     */
    private XMLayerManager xmLayerManager = null;

    private RelativeLayout xm_layout;

    /**
     * Held as fields so onResume can reset their checked state from preferences after the view is
     * built.
     */
    private CheckBox xmRadar, xmCRadar, xmPRadar, xmEcho, xmSat, xmPrecip, xmTurb, xmCIP, xmCov, xmMap, xmMetar, xmTaf;

    /**
     * Keeps the host Root, whose getter reads the overlay preferences, and the map view handed to
     * the layer manager on first setup.
     */
    public XMWeatherFragment(Root root, MapView mapView) {
        this.root = root;
        this.mapView = mapView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps xmLayerManager across configuration changes, so the null
        // check in onCreateView runs setup only for the first view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.map_tab_xmweather, null, false);

        // Initialize XM objects
        xm_layout = (RelativeLayout) v.findViewById(R.id.layoutSelectionXM);

        // Only the first inflated view reaches onTakeView; views inflated later, such as after a
        // rotation, are only passed to openXMTab below.
        if(xmLayerManager == null) //instance needs initialization (i.e. first time)
        {
            xmLayerManager = XMLayerManager.getInstance();
            xmLayerManager.onTakeView(this.mapView, v);
        }

        // Runs for every inflated view, after any first-time setup, so each new tab is opened and
        // refreshed before its listeners are attached.
        xmLayerManager.openXMTab(v);
        xmLayerManager.refreshPage();

        xmRadar = (CheckBox) v.findViewById(R.id.XMRadar);
        xmCRadar = (CheckBox) v.findViewById(R.id.XMCRadar);
        xmPRadar = (CheckBox) v.findViewById(R.id.XMPRRadar);
        xmEcho = (CheckBox) v.findViewById(R.id.XMEcho);
        xmSat = (CheckBox) v.findViewById(R.id.XMSatellite);
        xmPrecip = (CheckBox) v.findViewById(R.id.XMPrecip);
        xmTurb = (CheckBox) v.findViewById(R.id.XMTurb);
        xmCIP = (CheckBox) v.findViewById(R.id.XMCIP);
        xmCov = (CheckBox) v.findViewById(R.id.XMCoverage);
        xmMap = (CheckBox) v.findViewById(R.id.XMMap);
        xmMetar = (CheckBox) v.findViewById(R.id.XMMetar);
        xmTaf = (CheckBox) v.findViewById(R.id.XMTaf);

        xmLayerManager.addXMLayerListener(
                xmRadar,
                (ImageView) v.findViewById(R.id.XMRadarOpt),
                XMManager.LayerResource.RADAR
        );
        xmLayerManager.addXMLayerListener(
                xmCRadar,
                (ImageView) v.findViewById(R.id.XMCRadarOpt),
                XMManager.LayerResource.RADAR_CN
        );
        xmLayerManager.addXMLayerListener(
                xmPRadar,
                (ImageView) v.findViewById(R.id.XMPRRadarOpt),
                XMManager.LayerResource.RADAR_PR
        );
        xmLayerManager.addXMLayerListener(
                xmEcho,
                (ImageView) v.findViewById(R.id.XMEchoOpt),
                XMManager.LayerResource.ECHOTOPS
        );
        xmLayerManager.addXMLayerListener(
                xmSat,
                (ImageView) v.findViewById(R.id.XMSatelliteOpt),
                XMManager.LayerResource.SATELLITE
        );
        xmLayerManager.addXMLayerListener(
                xmPrecip,
                (ImageView) v.findViewById(R.id.XMPrecipOpt),
                XMManager.LayerResource.PRECTYPE
        );
        xmLayerManager.addXMLayerListener(
                xmTurb,
                (ImageView) v.findViewById(R.id.XMTurbOpt),
                XMManager.LayerResource.TURBULENCE
        );
        xmLayerManager.addXMLayerListener(
                xmCIP,
                (ImageView) v.findViewById(R.id.XMCIPOpt),
                XMManager.LayerResource.CIP
        );
        // The coverage checkbox is the only one registered with two layer resources, COVERAGE and
        // COVERAGE_CN, sharing one option icon.
        xmLayerManager.addXMLayerListener(
                xmCov,
                (ImageView) v.findViewById(R.id.XMCoverageOpt),
                XMManager.LayerResource.COVERAGE,
                XMManager.LayerResource.COVERAGE_CN
        );
        xmLayerManager.addXMLayerListener(
                xmMap,
                (ImageView) v.findViewById(R.id.XMMapOpt),
                XMManager.LayerResource.MAP
        );

        // METAR and TAF go through the textual listener, which takes no option icon, and onResume
        // does not reset them.
        xmLayerManager.addXMTextualListener(
                xmMetar,
                XMManager.TextResource.METAR
        );
        xmLayerManager.addXMTextualListener(
                xmTaf,
                XMManager.TextResource.TAF
        );

        // The connect and GPS buttons are looked up inline because no field keeps them.
        xmLayerManager.addXMConnectButtonListener((Button) v.findViewById(R.id.XMConnectToggle));
        xmLayerManager.addXMGPSButtonListener((Button) v.findViewById(R.id.XMGPSToggle));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update XM Toggle values
        xmRadar.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_XM_RADAR, false));
        xmCRadar.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_XM_RADAR_CN, false));
        xmPRadar.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_XM_RADAR_PR, false));
        xmEcho.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_XM_ECHO, false));
        xmSat.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_XM_SAT, false));
        xmPrecip.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_XM_PRECIP, false));
        xmTurb.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_XM_TURB, false));
        xmCIP.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_XM_CIP, false));
        xmCov.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_XM_COVERAGE, false));
        xmMap.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_XM_MAP, false));
    }
}
