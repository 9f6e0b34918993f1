/*
 * Manages weather overlays on a map view. It builds tile-backed XMLayer objects from each
 * overlay's LayerParameters, adds them to or removes them from the map's operational layers when
 * checkbox listeners fire, and records the overlays on screen in currentLayers. The two radar
 * overlays are rebuilt by daemon timers on the UI thread; the other overlays are added once. One
 * animatable overlay at a time can be animated: its live layer is hidden, up to five time-stepped
 * frames are cycled each second by animationTimer, and stopAnimation shows the live layer again.
 * The class also drives the connection panel, and onTakeView must run before anything that touches
 * mapView, the connect button or the progress bar.
 */
package com.talnebex.go.maps.xm_weather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.baronwx.TileLayer;
import com.talnebex.go.baronxm.LayerParameters;
import com.talnebex.go.baronxm.XMConnector;
import com.talnebex.go.baronxm.XMLayer;
import com.talnebex.go.baronxm.XMManager;
import com.talnebex.go.baronxm.XMPreferences;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.external.connection.ConnectorController;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Used as a single shared object: listeners and UI code reach it through getInstance, and the
 * overlay and animation state lives in its fields.
 */
public class XMLayerManager {
    
    /**
     * Created eagerly when the class loads. The field is public and not final, so getInstance
     * returns whatever object is currently stored here.
     */
    public static XMLayerManager instance = new XMLayerManager();
   
    public static XMLayerManager getInstance() {
        return instance;
    }

    private MapView mapView;
    private View view;
    private Button connectButton;
    /**
     * Set true by startAnimation before any frame exists and false by stopAnimation. The UI
     * runnable posted by animationTimerFired checks it again, so a tick that was already queued
     * does not re-stamp the button after a stop.
     */
    public boolean isAnimating=false;
    
    /**
     * One timer per radar overlay. Null means no refresh is scheduled, and the add branches test
     * for null so that a second check does not schedule a second refresh.
     */
    private Timer usLayerTimer,cnLayerTimer;
    
    /**
     * Created anew by createAnimationLayersForOverlayCode for each animation. stopAnimation
     * cancels it but does not null it.
     */
    public Timer animationTimer;
    
    /**
     * Holds the overlays currently placed on the map. Because it is a set, adding the same overlay
     * on each radar refresh keeps a single entry. shouldStartAnimation, hasAnimatableLayer and
     * drawAnimateSelect all iterate it.
     */
    private HashSet<XMManager.LayerResource> currentLayers;
    
    /**
     * The overlay chosen for animation. The remove paths compare against it to decide whether the
     * running animation must stop before that overlay's layer goes away.
     */
    private XMManager.LayerResource animationOverlay;
    
    /**
     * Name of the live layer hidden while frames are shown. stopAnimation makes layers with this
     * name visible again only when it is non-empty.
     */
    private String originalID="";
    
    private ProgressBar pb;
    /**
     * Index into radarAnimationLayers of the frame currently shown. It is an Integer, so it can be
     * null before the first tick, and animationTimerFired treats null as 0.
     */
    private Integer  currentAnimationStep;
    
    /**
     * Only the first call that stores a non-null map view and view takes effect; later calls
     * return at once, so a newer view is ignored. currentLayers is created only here, so this must
     * run before any method that iterates it. The connect click uses the stored view, not the
     * clicked button.
     */
    public void onTakeView(MapView mapView, View view) {
        if (this.mapView != null && this.view != null) {
            return;
        }
        this.mapView = mapView;
        this.view = view;
        connectButton = (Button)view.findViewById(R.id.XMConnect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                connect(XMLayerManager.getInstance().view);
            }
        });
        pb=(ProgressBar)view.findViewById(R.id.XMConnectProgress);
        currentLayers = new HashSet<>();
    }

    /**
     * Adds or removes one overlay that has no refresh timer. It returns silently when the map
     * layout is not the current fragment or when the overlay is null. On add, MAP is inserted at
     * index 0 so it sits under every other operational layer, and other overlays are appended on
     * top.
     */
    private void renderBaronXMLayers(boolean add, final XMManager.LayerResource overlay) {
        if(!Root.isCorrectLayout(MapLayout.class))
            return;
        
        if(overlay == null)
            return;
        
        // Opacity and altitude are read straight from this entry, so the overlay must already have
        // parameters in XMManager's layerParameters.
        LayerParameters params = XMManager.getInstance().layerParameters.get(overlay);
        
        
        final float op = params.opacity;
        final int altitude = params.altitude;
        
        
        if (!add) {
           
            // Stopping first removes the frame layers and shows the hidden live layer again,
            // before that live layer is taken off the map.
            if(overlay == animationOverlay)
                stopAnimation();
            
            // Only the first layer with the overlay's name is removed. The loop stops right after
            // the removal instead of walking on over the list it just changed.
            for (Layer l : mapView.getMap().getOperationalLayers()) {
                if (overlay.name().equals(l.getName())) {
                    mapView.getMap().getOperationalLayers().remove(l);
                    break;
                }
            }
            
            currentLayers.remove(overlay);
            
        } else {

            TileLayer b = new TileLayer(12);
            
            // The new layer is built from the stored altitude and tagged with the overlay name,
            // which the remove paths later match against.
            final XMLayer xmLayer = new XMLayer(b,overlay,altitude);
            xmLayer.setName(overlay.name());
            xmLayer.setOpacity(op);
            
            //ensure that the MAP overlay is always at the bottom
            if(overlay == XMManager.LayerResource.MAP)
                mapView.getMap().getOperationalLayers().add(0,xmLayer);
            else
                mapView.getMap().getOperationalLayers().add(xmLayer);
            
            currentLayers.add(overlay);
        }
        
        // Passes the add flag to the map layout's animate button only for overlays that
        // isAnimatable accepts, so toggling MAP, coverage, TURBULENCE or CIP leaves the button
        // alone.
        if(isAnimatable(overlay)) {
            MapLayout ml = (MapLayout)Root.currentfragment[1];
            ml.toggleAnimateXMButton(add);
        }
    }
    
    /**
     * Unlike renderBaronXMLayers, adding does not place a layer directly: it schedules a repeating
     * task whose first run has zero delay. An add while the timer already exists does nothing. A
     * remove cancels the timer and nulls it, so the next add schedules a fresh one.
     */
    private void renderUSXMRadar(boolean add, final XMManager.LayerResource overlay) {
        
        if(!Root.isCorrectLayout(MapLayout.class))
            return;
        
        if(overlay == null)
            return;
        
        LayerParameters params = XMManager.getInstance().layerParameters.get(overlay);
        
        final float op = params.opacity;
        final int altitude = params.altitude;
        
        if (add) {
            
            if(usLayerTimer == null) {
                
                usLayerTimer = new Timer("XM_US_LAYER_TIMER",true);
                
                TimerTask t = new TimerTask() {

                    public void run() {
                        
                        // The TimerTask runs on the timer's own thread, so every map and set
                        // change is posted to the UI thread.
                        Static.root.runOnUiThread(new Runnable() {
                            public void run() {
                                // Removing the previous copy first leaves exactly one layer with
                                // this name after each refresh.
                                removeLayersNamed(overlay);
                                TileLayer b = new TileLayer(12);
                                XMLayer xmLayer = new XMLayer(b, overlay, altitude);
                                xmLayer.setName(overlay.name());
                                xmLayer.setOpacity(op);
                                xmLayer.setVisible(true);
                                mapView.getMap().getOperationalLayers().add(xmLayer);
                                currentLayers.add(overlay);
                            }
                        });
                    }
                };
                // Adds a fresh layer immediately and then every 5 minutes (5 * 60 * 1000 = 300000
                // ms), replacing the previous layer with this overlay's name on the UI thread.
                // The timer thread is a daemon.
                usLayerTimer.schedule(t, 0, 5 * 60 * 1000);
            }
            
        } else {
            
            // cancel stops future runs and purge drops the cancelled task from the queue. Nulling
            // the field is what lets a later add pass the null check.
            if(usLayerTimer != null) {
                usLayerTimer.cancel();
                usLayerTimer.purge();
                usLayerTimer = null;
            }
                   
            if(overlay == animationOverlay)
                stopAnimation();
                
            // No break here: every layer with this overlay's name is removed.
            removeLayersNamed(overlay);
            
            currentLayers.remove(overlay);
        }
        
        if(isAnimatable(overlay)) {
            MapLayout ml = (MapLayout)Root.currentfragment[1];
            ml.toggleAnimateXMButton(add);
        }
    }
    
    /**
     * Removes every operational layer named after this overlay, iterating over a copy so the
     * removal does not disturb the walk.
     */
    private void removeLayersNamed(XMManager.LayerResource overlay) {
        for (Layer l : new ArrayList<Layer>(mapView.getMap().getOperationalLayers())) {
            if (overlay.name().equals(l.getName())) {
                mapView.getMap().getOperationalLayers().remove(l);
            }
        }
    }
    
    /**
     * Mirrors renderUSXMRadar with its own timer for RADAR_CN. The only difference is that the
     * refreshed layer's visibility is not set explicitly.
     */
    private void renderCNXMRadar(boolean add, final XMManager.LayerResource overlay) {
        
        if(!Root.isCorrectLayout(MapLayout.class))
            return;
        
        if(overlay == null)
            return;
        
        LayerParameters params = XMManager.getInstance().layerParameters.get(overlay);
        
        
        final float op = params.opacity;
        final int altitude = params.altitude;
        
        if (add) {
          
            if(cnLayerTimer == null) {
                
                cnLayerTimer = new Timer("XM_CN_LAYER_TIMER",true);
                
                TimerTask t = new TimerTask() {

                    public void run() {

                        Static.root.runOnUiThread(new Runnable() {
                            public void run() {
                                removeLayersNamed(overlay);
                                TileLayer b = new TileLayer(12);
                                XMLayer xmLayer = new XMLayer(b, overlay, altitude);
                                xmLayer.setName(overlay.name());
                                xmLayer.setOpacity(op);
                                mapView.getMap().getOperationalLayers().add(xmLayer);
                                currentLayers.add(overlay);
                            }
                        });
                    }
                };
                
                // Same 5-minute refresh as the US radar; each run replaces the previous layer
                // with this overlay's name on the UI thread.
                cnLayerTimer.schedule(t, 0, 5 * 60 * 1000);
            }
            
            
        } else {
            
            if(cnLayerTimer != null) {
                cnLayerTimer.cancel();
                cnLayerTimer.purge();
                cnLayerTimer = null;
            }
             
            if(overlay == animationOverlay)
                stopAnimation();
            
            // No break: every layer with this overlay's name is removed.
            removeLayersNamed(overlay);
            currentLayers.remove(overlay);
            
        }
        
        if(isAnimatable(overlay)) {
            MapLayout ml = (MapLayout)Root.currentfragment[1];
            ml.toggleAnimateXMButton(add);
        }
    }
    
    /**
     * Frame layers for the running animation, in time-index order 0 to 4. The list is null until
     * the first startAnimation and is replaced with an empty list on every start and stop.
     */
    private ArrayList<XMLayer> radarAnimationLayers;
    
    /**
     * Counts the animatable overlays in currentLayers. With exactly one, it becomes
     * animationOverlay and startAnimation runs. When a second one is found, animationOverlay is
     * cleared and the chooser dialog opens; the following startAnimation then returns early on the
     * null overlay, so the dialog's click is what starts the animation. For example, with RADAR
     * and SATELLITE both shown, the chooser opens.
     */
    public void shouldStartAnimation(final HandlerThread tr) {
        
        boolean hasSelection = false;
        
        for(XMManager.LayerResource k : currentLayers) {
            if(!isAnimatable(k))
                continue;
            
            if (hasSelection) {
                animationOverlay = null;
                drawAnimateSelect(tr);
                break;
            } else {
                animationOverlay = k;
                hasSelection = true;
            }
        }
        
        // With no animatable overlay on the map, only a status message is shown.
        if(!hasSelection)
            CTToast.showStatusMessage(Static.root, "No animatable layers selected");
        else
            startAnimation(tr);
    }
    
    public void shouldStopAnimation() {
        stopAnimation();    
    }
    
    
    /**
     * Ignored while an animation is already running. A fresh frame list is created, then frame
     * creation is posted to the given thread's looper. That work includes the time stamp lookups,
     * which can throw IOException, so it does not run on the calling thread.
     */
    private void startAnimation(HandlerThread tr) {
        if(isAnimating)
            return;
        
        if(animationOverlay == null)
            return;
        
        isAnimating = true;
        
        radarAnimationLayers = new ArrayList<>();

        Handler h = new Handler(tr.getLooper());
        
        h.post(new Runnable() {
           public void run() {
                createAnimationLayersForOverlayCode(animationOverlay);
           }
        });                             
    }
    
    /**
     * Clears isAnimating first, so a button update that was already queued skips itself. It then
     * cancels the tick timer, removes every frame layer, shows layers named originalID again, and
     * resets the step and the animate button.
     */
    private void stopAnimation() {
        isAnimating=false;
        if(animationTimer != null) {
            animationTimer.cancel();
            animationTimer.purge();
        }
        
        for(Layer l : radarAnimationLayers)
            mapView.getMap().getOperationalLayers().remove(l);
        
        // An empty originalID means no live layer was hidden, so there is nothing to show again.
        if(!originalID.equals(""))
            for(Layer l : mapView.getMap().getOperationalLayers()) {
                if(l.getName().equals(originalID))
                    l.setVisible(true);
            }
        
        currentAnimationStep = 0;
        radarAnimationLayers = new ArrayList<>();   
        resetAnimateBtnImage();    
    }
    
    /**
     * Runs on animationTimer's thread about once per second. It hides the current frame, advances
     * the step, wraps it, shows the next frame, then posts the button update with that frame's
     * time stamp to the UI thread.
     */
    private void animationTimerFired() {
      if(!Root.isCorrectLayout(MapLayout.class)) 
          return;  
      
      if(radarAnimationLayers == null || radarAnimationLayers.size() == 0)    
          return;
      
      final MapLayout ml = (MapLayout)Root.currentfragment[1];
      
      if(currentAnimationStep == null)
          currentAnimationStep = 0;
      
      // Brings a step that is past the end of the list back to 0 before it is used as an index.
      if(currentAnimationStep >= radarAnimationLayers.size()) {
          if(radarAnimationLayers.size() == 0)
              return;
          
          currentAnimationStep = 0;
      }
    
      radarAnimationLayers.get(currentAnimationStep).setVisible(false);
          
      currentAnimationStep++;
      
      // Wraps after index 4, matching the five frames requested. With five frames, step 4 becomes
      // 5 and goes back to 0, so frame 0 is shown next.
      if(currentAnimationStep > 4)
          currentAnimationStep = 0;
      
      // Handles lists shorter than five, where some frames failed to load. With three frames, step
      // 2 becomes 3, which passes the cap above but is at least the size, so it wraps to 0.
      if(currentAnimationStep >= radarAnimationLayers.size()) {
          if(radarAnimationLayers.size() == 0)
              return;
          
          currentAnimationStep = 0;
      }
      
      final XMLayer animateLayer = radarAnimationLayers.get(currentAnimationStep);
            
      animateLayer.setVisible(true);
        
      // The button is a view, so its change is posted to the UI thread, and isAnimating is checked
      // again there.
      Static.root.runOnUiThread(new Runnable() {
         public void run() {
             if(isAnimating) {
                 Button animateButton = (Button) ml.getView().findViewById(R.id.animateXmBtn);
                 animateButton.setBackgroundResource(R.drawable.animate_stop);
                 animateButton.setText(animateLayer.timeStamp);

             }
         }
      });
    }
    
    /**
     * Restores the start drawable and clears the time stamp text. It does nothing when the map
     * layout is not the current fragment.
     */
    private void resetAnimateBtnImage() {
     
        if(!Root.isCorrectLayout(MapLayout.class))
          return; 
        
        MapLayout ml = (MapLayout)Root.currentfragment[1];
        
        Button animateButton = (Button) ml.getView().findViewById(R.id.animateXmBtn);
        animateButton.setBackgroundResource(R.drawable.animate_start);
        animateButton.setText("");
    }
    
    /**
     * Runs on the HandlerThread's looper. It hides the first XMLayer whose overlay matches and
     * records that layer's name. It then builds frames for time indices 0 to 4, skipping any whose
     * time stamp lookup throws IOException, so the list can hold fewer than five. Each frame is
     * added hidden and named RADAR_ANIMATION_ followed by its index, and finally ticks start at
     * once, every 1000 ms.
     */
    private void createAnimationLayersForOverlayCode(XMManager.LayerResource overlay) {
        XMManager m = XMManager.getInstance();
        
        LayerParameters params = XMManager.getInstance().layerParameters.get(overlay);
        
        float op = params.opacity;
        
        for(Layer l : mapView.getMap().getOperationalLayers()) {
            if(l instanceof XMLayer) {
                XMLayer xml = (XMLayer)l;
                if(xml.overlay == overlay) {
                    originalID = l.getName();
                    xml.setVisible(false);
                    break;
                }
            }
        }
        
        // "hh:mm" gives a 12-hour clock with no AM/PM marker, in the default time zone. For
        // example, 14:05 is shown as "02:05".
        SimpleDateFormat format = new SimpleDateFormat("hh:mm");
        
        for(int i = 0; i < 5; i++) {
            try {
                Calendar cal = m.getLayerTimeStamp(overlay, params.altitude, i);
                String ts = format.format(cal.getTime());
                TileLayer b = new TileLayer(12);
                XMLayer xmLayer = new XMLayer(b, overlay, params.altitude, i,ts);
                xmLayer.setOpacity(op);
                // Frames get fixed names, so removing an overlay by its enum name never matches
                // them; stopAnimation removes them through radarAnimationLayers instead.
                xmLayer.setName(String.format("RADAR_ANIMATION_%d", i));
                radarAnimationLayers.add(xmLayer);
                xmLayer.setVisible(false);
                mapView.getMap().getOperationalLayers().add(xmLayer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } 
        
        // Unlike the radar refresh timers, this Timer is not created as a daemon.
        animationTimer = new Timer();
        
        animationTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
               animationTimerFired(); 
            }
        }, 0, 1000);
        
            
    }
    
    /**
     * Returns whole seconds since the epoch; the integer division drops the milliseconds, so
     * 12,345 ms gives 12. Setting the UTC zone does not change the millisecond value read here.
     */
    private long createTimeStamp() {
        
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.setTime(new Date());
        return c.getTimeInMillis() / 1000;
    }
    
    
    /**
     * Overlays saved in XMPreferences, loaded by refreshPage or renderSelectedLayers.
     * addXMLayerListener reads this set, so one of those methods must run before it.
     */
    HashSet<XMManager.LayerResource> selectedLayers;
    
    
    
    /**
     * Returns true as soon as any overlay in currentLayers passes isAnimatable, and false for an
     * empty set.
     */
    private boolean hasAnimatableLayer() {
        boolean has = false;
      
        for(XMManager.LayerResource l : currentLayers) {
            if(isAnimatable(l)) {
                has = true;
                break;
            }
        }
        
        return has;
    }
    
    /**
     * Six overlays can be animated. MAP, the two coverage overlays, TURBULENCE, CIP and any value
     * not listed fall through to false.
     */
    private boolean isAnimatable(XMManager.LayerResource layer) {
        boolean animatable;
        switch (layer) {
            case RADAR:
            case RADAR_CN:
            case RADAR_PR:
            case ECHOTOPS:
            case SATELLITE:
            case PRECTYPE:
                animatable = true;
                break;
            case MAP:
            case COVERAGE:
            case COVERAGE_CN:
            case TURBULENCE:
            case CIP:
            default:
                animatable = false;
                break;
        }
        return animatable;
    }
    
    /**
     * Gives the title used for the option dialogs and the animation chooser entries. MAP and any
     * value not listed map to an empty string.
     */
    private String getLayerDescription(final XMManager.LayerResource layer) {
        String description;
        switch (layer) {
            case RADAR:
                description = "US Radar";
                break;
            case RADAR_CN:
                description = "Canadian Radar";
                break;
            case RADAR_PR:
                description = "Puerto Rico Radar";
                break;
            case ECHOTOPS:
                description = "Echo Tops";
                break;
            case SATELLITE:
                description = "Satellite";
                break;
            case PRECTYPE:
                description = "Precipitation Type";
                break;

            case COVERAGE:
                description = "Radar Coverage";
                break;
            case COVERAGE_CN:
                description = "Canadian Radar Coverage";
                break;
            case TURBULENCE:
                description = "Turbulence";
                break;
            case CIP:
                description = "CIP";
                break;
            case MAP:
            default:
                description = "";
                break;
        }
        return description;
    }
    
    /**
     * Lists the animatable overlays in the set's iteration order. The layers and displayLayers
     * lists are filled in step, so the clicked index maps straight back to the overlay. Close and
     * cancel only dismiss the dialog, which leaves animationOverlay null and no animation running.
     */
    private void drawAnimateSelect(final HandlerThread tr) {
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        
        builder.setTitle("Select layer to animate (can only have one)");
        
        final List<XMManager.LayerResource> layers = new ArrayList<>();
        List<String> displayLayers = new ArrayList<>();
        
        for(XMManager.LayerResource l : currentLayers) {
            
            if(!isAnimatable(l))
                continue;
            
            layers.add(l);
            displayLayers.add(getLayerDescription(l));
        }
        
        CharSequence[] layerArray = displayLayers.toArray(new String[layers.size()]);
        
        
        builder.setItems(layerArray, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                
                animationOverlay = layers.get(which);
                startAnimation(tr);
            }
        });
        
        builder.setCancelable(true);                
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
           public void onCancel(DialogInterface dialog) {
               dialog.dismiss();
           } 
        });
        
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The width is 450 dp on tablets and 350 dp otherwise, converted to pixels. The size and
        // offset are applied after show, and the window is shifted horizontally by
        // Static.getXOffset.
        int wdp = DeviceUtils.isTablet(Static.root) ? 450 : 350;
        
        int w = Static.dp(wdp);
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(w, h);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x += Static.getXOffset();
        dialog.getWindow().setAttributes(lp);
    }
    
    
    
        
    /**
     * When not connected, it hides the options, shows the connecting view and calls keepAlive.
     * When connected, it does the reverse and refreshes the status fields. Missing views are
     * skipped.
     */
    public void checkConnection(View v) {
        XMManager m = XMManager.getInstance();
        
        if (!m.isConnected()) {
            
            View options = v.findViewById(R.id.XMOptions);
            
            if(options != null)
                options.setVisibility(View.GONE);
            
            View connecting = v.findViewById(R.id.XMConnecting);
            
            if(connecting != null)
                connecting.setVisibility(View.VISIBLE);
            
            m.keepAlive();        
        } else {
            View options = v.findViewById(R.id.XMOptions);
            
            if(options != null)
                options.setVisibility(View.VISIBLE);
            
            View connecting = v.findViewById(R.id.XMConnecting);
            
            if(connecting != null)
                connecting.setVisibility(View.GONE);
            
            updateStatus(v);
        }
    }
    
    /**
     * Copies six status fields into their TextViews. Unlike checkConnection, these lookups are not
     * null-checked, so the given view must contain all six ids.
     */
    public void updateStatus(View view) {
        XMManager m = XMManager.getInstance();
        TextView tv = (TextView) view.findViewById(R.id.XMSignal);
        tv.setText(m.status.quality);
        tv = (TextView) view.findViewById(R.id.XMRadio);
        tv.setText(m.status.state);
        tv = (TextView) view.findViewById(R.id.XMLevel);
        tv.setText(m.status.level);
        tv = (TextView) view.findViewById(R.id.XMId);
        tv.setText(m.status.id);
        tv = (TextView) view.findViewById(R.id.XMGPS);
        tv.setText(m.status.gpsFix);
        tv = (TextView) view.findViewById(R.id.XMAntenna);
        tv.setText(m.status.antenna);
    }
    
    /**
     * Stores the new opacity in the parameters map and persists it to XMPreferences, then applies
     * it to the first XMLayer of that overlay in layer order.
     */
    private void updateOpacity(final XMManager.LayerResource overlay, float opacity) {
        LayerParameters params = XMManager.getInstance().layerParameters.get(overlay);
        params.opacity = opacity;
        XMManager.getInstance().layerParameters.put(overlay, params);
        XMPreferences.updateLayerParameter(overlay, params);
        
        for(Layer l : mapView.getMap().getOperationalLayers()) {
            if(l instanceof XMLayer) {
                
                XMLayer xml = (XMLayer)l;
                
                if(xml.overlay == overlay) {
                    l.setOpacity(opacity);
                    break;
                }
            }
        }
    }
    
    /**
     * After saving the altitude, it removes the first matching XMLayer and adds it back through
     * renderBaronXMLayers, which builds the new layer from the updated parameters. The re-add
     * leaves currentLayers unchanged because it is a set.
     */
    private void updateAltitude(final XMManager.LayerResource overlay, int altitude) {
        LayerParameters params = XMManager.getInstance().layerParameters.get(overlay);
        params.altitude = altitude;
        XMManager.getInstance().layerParameters.put(overlay, params);
        XMPreferences.updateLayerParameter(overlay, params);
        
        for(Layer l : mapView.getMap().getOperationalLayers()) {
            if(l instanceof XMLayer) {
                
                XMLayer xml = (XMLayer)l;
                if(xml.overlay == overlay) {
                    mapView.getMap().getOperationalLayers().remove(l);
                    break;
                }
            }
        }
        
        renderBaronXMLayers(true, overlay); 
        
    }
    
    /**
     * Opens the per-overlay dialog. Its seek bar covers 0 to 50, and each step is 2% opacity.
     * Every change is applied and persisted at once through updateOpacity. An altitude picker is
     * shown only for TURBULENCE and CIP.
     */
    public void showLayerOptions(final XMManager.LayerResource layer) {
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        
        LayerParameters params = XMManager.getInstance().layerParameters.get(layer);
            
        View view = View.inflate(Static.root, R.layout.dlg_xmlayer_options, null);
        builder.setView(view);

        builder.setCancelable(true);                
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
           public void onCancel(DialogInterface dialog) {
               dialog.dismiss();
           } 
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        });

        int opacity = (int) (params.opacity * 100);
        
        SeekBar seek = (SeekBar) view.findViewById(R.id.opacitySeek);
        seek.setMax(50);
        // Opacity 0.6 gives 60, then progress 30, and progress 30 maps back to 0.6. An odd
        // percentage such as 55 is truncated to progress 27, which maps back to 0.54.
        seek.setProgress((int) (opacity / 2f));
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float op = (2f * progress) / 100f;
                updateOpacity(layer, op);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        
        if(layer == XMManager.LayerResource.TURBULENCE || layer == XMManager.LayerResource.CIP) {
            
            view.findViewById(R.id.XMAltitudeText).setVisibility(View.VISIBLE);
            
            NumberPicker altitudePicker = (NumberPicker) view.findViewById(R.id.XMAltitude);
            altitudePicker.setVisibility(View.VISIBLE);
            
            int currentAltitude = params.altitude;
            
            // The stored altitude is compared as a string against the displayed entries. If none
            // matches, the picker value is not set explicitly.
            final String currentAlt = "" + currentAltitude;
            
            String[] altitudes = null;
            
            if(layer == XMManager.LayerResource.TURBULENCE)
                altitudes = displayList(XMManager.TurbulenceAltitudes);
            
            if(layer == XMManager.LayerResource.CIP)
                altitudes = displayList(XMManager.CIPAltitudes);
            
            
            // Displayed values are set before the range, and the maximum of length - 1 makes each
            // picker index an index into the same array.
            altitudePicker.setDisplayedValues(altitudes);
            altitudePicker.setMinValue(0);
            altitudePicker.setMaxValue(altitudes.length -1);
            

            for(int i = 0; i < altitudes.length; i++) {
                if(altitudes[i].equals(currentAlt)) {
                    altitudePicker.setValue(i);
                    break;
                }
            }
            
            // newVal is a picker index, so it is looked up in the same altitude array that
            // displayList converted. This returns the raw altitude value.
            altitudePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
               public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    int altitude = -1;
                    
                    if(layer == XMManager.LayerResource.TURBULENCE)
                        altitude = XMManager.TurbulenceAltitudes[newVal];
                                                
                    if(layer == XMManager.LayerResource.CIP)
                        altitude = XMManager.CIPAltitudes[newVal];

                    updateAltitude(layer, altitude);
               }
            });
        }

        builder.setTitle(getLayerDescription(layer));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        int wdp = DeviceUtils.isTablet(Static.root) ? 450 : 350;
        
        int w = Static.dp(wdp);
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(w, h);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x += Static.getXOffset();
        dialog.getWindow().setAttributes(lp);
                   
    }
    
    /**
     * Converts each altitude to its decimal string in the same order, so picker index i shows
     * alts[i].
     */
    private String[] displayList(int[] alts) {
        String[] displayList = new String[alts.length];
        
        for(int i = 0; i < alts.length; i++) {
            int alt = alts[i];
            displayList[i] = "" + alt;
        }
        
        return displayList;
    }
    
    /**
     * Stops the XM connector if it is running, otherwise starts it; start exceptions are printed
     * and reported with a status message.
     */
    public void connectToggle(Button button) {
        if(ConnectorController.getInstance().isXM()){
            ConnectorController.getInstance().stop();
            
            button.setText("Connect");
            
        }else{
            
            try {
                ConnectorController.getInstance().start(XMConnector.getInstance());
                button.setText("Disconnect");
            } catch(Exception e){
                e.printStackTrace();
                CTToast.showStatusMessage(Static.root, "Can't connect to XM weather");
            }
        } 
    }
    
    /**
     * The label names what the next press will do. When the GPS task is present it is removed and
     * the label becomes "Use XM GPS"; otherwise the task is added and the label becomes "Use
     * Internal GPS".
     */
    public void gpsToggle(Button button) {
            if(XMConnector.getInstance().hasTask(XMManager.TextResource.GPS)) {
                button.setText("Use XM GPS");
                XMConnector.getInstance().removeTask(XMManager.TextResource.GPS);
            } else {
                button.setText("Use Internal GPS");
                XMConnector.getInstance().addTask(XMManager.TextResource.GPS);
            }
    }    
    
    /**
     * Only reloads the saved overlay set. Nothing is drawn or removed here.
     */
    public void refreshPage() {
       selectedLayers = XMPreferences.getLayers();
    }
    
    /**
     * Does nothing unless the XM connector is active and a cookie string is present. Every saved
     * overlay, including the radar ones, goes through renderBaronXMLayers, so no refresh timer is
     * started here.
     */
    public void renderSelectedLayers() {
        
        if(!ConnectorController.getInstance().isXM())
            return;
        
        if(XMManager.getInstance().getCookieStr() == null)
            return;
        
        selectedLayers = XMPreferences.getLayers();
        
        for(XMManager.LayerResource layer : selectedLayers) {
            renderBaronXMLayers(true,layer);
        }
    }
    
    /**
     * overlays[0] is the primary overlay: its saved state decides the initial check and it is the
     * one the options icon opens. The listener is cleared before setChecked(true), so restoring
     * the state does not render or save anything; the real listener is attached afterwards. The
     * two radar checkboxes, matched by id, use the timed renderers and store only a boolean
     * preference, not an XMPreferences layer entry.
     */
    public void addXMLayerListener(CheckBox checkBox, final ImageView optionsImageView, final XMManager.LayerResource ... overlays) {
        if(selectedLayers.contains(overlays[0])) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(true);
            
            // On restore, the options icon is shown for every overlay except MAP and COVERAGE.
            if(overlays[0] != XMManager.LayerResource.MAP && overlays[0] != XMManager.LayerResource.COVERAGE) {
                optionsImageView.setVisibility(View.VISIBLE);
            }
        }

        if(checkBox.getId() == R.id.XMRadar) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    renderUSXMRadar(isChecked, XMManager.LayerResource.RADAR);
                    Static.root.setter.putBoolean(Source.Pref.OVERLAY_XM_RADAR, isChecked);
                    Static.root.setter.commit();
                }
            });
            
        } else if(checkBox.getId() == R.id.XMCRadar) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    renderCNXMRadar(isChecked, XMManager.LayerResource.RADAR_CN);
                    Static.root.setter.putBoolean(Source.Pref.OVERLAY_XM_RADAR_CN, isChecked);
                    Static.root.setter.commit();
                }
            });
            
        } else {
            
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    for(XMManager.LayerResource overlay : overlays) {
                        
                        renderBaronXMLayers(isChecked, overlay);
                        
                        // This runs for each overlay in turn, so the last overlay's result decides
                        // the icon. With overlays SATELLITE then COVERAGE, for example, the icon
                        // ends up invisible.
                        if (isChecked && overlay != XMManager.LayerResource.MAP &&
                                overlay != XMManager.LayerResource.COVERAGE &&
                                overlay != XMManager.LayerResource.COVERAGE_CN) {
                            optionsImageView.setVisibility(View.VISIBLE);
                        } else {
                            optionsImageView.setVisibility(View.INVISIBLE);
                        }

                        if (isChecked) { 
                            XMPreferences.addLayer(overlay);
                        } else { 
                            XMPreferences.removeLayer(overlay);
                        }
                        
                        if (overlay == XMManager.LayerResource.RADAR_PR) {
                            Static.root.setter.putBoolean(Source.Pref.OVERLAY_XM_RADAR_PR, isChecked);
                            Static.root.setter.commit();
                        } else if (overlay == XMManager.LayerResource.ECHOTOPS) {
                            Static.root.setter.putBoolean(Source.Pref.OVERLAY_XM_ECHO, isChecked);
                            Static.root.setter.commit();
                        } else if (overlay == XMManager.LayerResource.SATELLITE) {
                            Static.root.setter.putBoolean(Source.Pref.OVERLAY_XM_SAT, isChecked);
                            Static.root.setter.commit();
                        } else if (overlay == XMManager.LayerResource.PRECTYPE) {
                            Static.root.setter.putBoolean(Source.Pref.OVERLAY_XM_PRECIP, isChecked);
                            Static.root.setter.commit();
                        } else if (overlay == XMManager.LayerResource.MAP) {
                            Static.root.setter.putBoolean(Source.Pref.OVERLAY_XM_MAP, isChecked);
                            Static.root.setter.commit();
                        } else if (overlay == XMManager.LayerResource.CIP) {
                            Static.root.setter.putBoolean(Source.Pref.OVERLAY_XM_CIP, isChecked);
                            Static.root.setter.commit();
                        } else if (overlay == XMManager.LayerResource.TURBULENCE) {
                            Static.root.setter.putBoolean(Source.Pref.OVERLAY_XM_TURB, isChecked);
                            Static.root.setter.commit();
                        } else if (overlay == XMManager.LayerResource.COVERAGE || overlay == XMManager.LayerResource.COVERAGE_CN) {
                            Static.root.setter.putBoolean(Source.Pref.OVERLAY_XM_COVERAGE, isChecked);
                            Static.root.setter.commit();
                        }
                    }
                }
            });
        }
        optionsImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showLayerOptions(overlays[0]);
            }
        });
    }
    
    /**
     * Adds or removes the connector task for this resource. The switch below has no statement that
     * acts for any case.
     */
    public void addXMTextualListener(CheckBox checkBox, final XMManager.TextResource resource) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    XMConnector.getInstance().addTask(resource);
                } else {
                    XMConnector.getInstance().removeTask(resource);
                }
                if(Root.isCorrectLayout(MapLayout.class)) {
                    MapLayout ml = (MapLayout)Root.currentfragment[1];
                    
                    switch(resource) {
                        case METAR:
                            break;
                        case TAF:
                            break;
                        case PIREP:
                            break;
                        case TFR:
                            break;
                        case GPS:
                            break;
                    }
                }
            }
        });
    }
    
    /**
     * The initial label reflects whether the GPS task is present now; each click then goes through
     * gpsToggle.
     */
    public void addXMGPSButtonListener(final Button button) {
            if(XMConnector.getInstance().hasTask(XMManager.TextResource.GPS))
                button.setText("Use Internal GPS");
            else
                button.setText("Use XM GPS");
        
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    gpsToggle(button);
                }
            });
    }
    
    /**
     * The initial label reflects whether the XM connector is running; each click then goes through
     * connectToggle.
     */
    public void addXMConnectButtonListener(final Button button) {
            if(ConnectorController.getInstance().isXM())
                button.setText("Disconnect");
            else
                button.setText("Connect");
                
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    connectToggle(button);
                }
            });
    }
    
    
    /**
     * Shows the options directly only when the XM connector runs and a cookie string exists.
     * Otherwise it runs the full connect sequence.
     */
    public void openXMTab(View v) {
        if(ConnectorController.getInstance().isXM() && XMManager.getInstance().getCookieStr() != null) {
            showOptionsTab(v);
        } else {
            connect(v);
        }    
    }
    
    /**
     * Shows the options, hides the connecting view, refreshes the status, and sets both toggle
     * labels from the current connector and GPS task state. Missing toggle buttons are skipped.
     */
    private void showOptionsTab(View v) {
        View options = v.findViewById(R.id.XMOptions);

        if (options != null) {
            options.setVisibility(View.VISIBLE);
        }

        View connecting = v.findViewById(R.id.XMConnecting);
        if (connecting != null) {
            connecting.setVisibility(View.GONE);
        }
        
        updateStatus(v);

        Button connectToggle = (Button)v.findViewById(R.id.XMConnectToggle);
        
        if(connectToggle != null) {
            if(ConnectorController.getInstance().isXM())
                connectToggle.setText("Disconnect");
            else
                connectToggle.setText("Connect");
        }

        Button gps = (Button)v.findViewById(R.id.XMGPSToggle);
        
        if(gps != null) {
            if(XMConnector.getInstance().hasTask(XMManager.TextResource.GPS))
                gps.setText("Use Internal GPS");
            else
                gps.setText("Use XM GPS");
        }
    }
    
    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker.
     * Any exception in the background steps turns into "FAIL". On success only showOptionsTab
     * runs, so the connect button text and the progress bar keep their connecting state.
     */
    private void connect(final View v) {
        AsyncTask<Void, Void, String> connectTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                
                View options = v.findViewById(R.id.XMOptions);
                if(options != null) {
                    options.setVisibility(View.GONE);
                }

                View connecting = v.findViewById(R.id.XMConnecting);
                if(connecting != null) {
                    connecting.setVisibility(View.VISIBLE);
                }
                
                connectButton.setText("Connecting...");
                pb.setVisibility(View.VISIBLE);
            }
            
            @Override
            protected String doInBackground(Void... params) {
                try {
                    XMManager.getInstance().initialConnect();
                    // This order matters: renderSelectedLayers returns early unless the connector
                    // is XM and a cookie string is set, so it must come after both initialConnect
                    // and start.
                    ConnectorController.getInstance().start(XMConnector.getInstance());
                    
                    renderSelectedLayers();    
                    
                    return "OK";
                } catch (Exception e) {
                    e.printStackTrace();
                    return "FAIL";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (result.equals("FAIL")) {
                    connectButton.setText("Connect");
                    pb.setVisibility(View.GONE);
                    CTToast.showStatusMessage(Static.root, "Can't connect to XM weather");
                    
                } else {
                    showOptionsTab(v);
                }
            }
            
        };
        // An AsyncTask can be executed only once, which is why each connect call builds a new
        // task.
        connectTask.execute();
    }
}
