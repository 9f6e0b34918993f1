/*
 * Shows a draggable stopwatch popup inside the activity's timer holder and counts elapsed seconds
 * while it runs. The Start/Stop button's label serves as its state. Together with the paused flag,
 * it decides whether a click starts a fresh timer, resumes or pauses. A java.util.Timer ticks once
 * a second on its own thread and posts each update to the UI thread, where the second counter is
 * advanced and shown as HH:MM:SS. Cancel stops that timer and resets the display, while close only
 * hides the holder.
 */
package com.talnebex.go.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.hud.CTDraggableView;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class FPTimer {
    /**
     * Elapsed whole seconds, read and written on the UI thread, because each tick is posted there
     * before touching it.
     */
    private int map_timer_time;
    private Timer mapTimer;
    private Button timer_start;
    private Button timer_cancel;
    /**
     * True after Stop is pressed; the Timer keeps ticking but the count stays frozen. Start and
     * cancel both clear it.
     */
    private boolean mapTimerPaused;
    private Root root;
    private TextView timer_text;
    private ImageButton timer_close;
    private RelativeLayout timerHolder;
    private CTDraggableView draggableDetector;
    private RelativeLayout timerLayout;

    public FPTimer(Root root){
        draggableDetector = new CTDraggableView(root);
        this.root = root;
        View timer = root.getLayoutInflater().inflate(R.layout.item_stopwatch, null);
        timer_text = (TextView) timer.findViewById(R.id.timerTextView);
        timerLayout = (RelativeLayout) timer.findViewById(R.id.timerLayout);
        timerHolder = (RelativeLayout) root.getWindow().findViewById(R.id.timerHolder);
        timer_start = (Button) timer.findViewById(R.id.timerStart);
        timer_cancel = (Button) timer.findViewById(R.id.timerCancel);
        timer_close = (ImageButton) timer.findViewById(R.id.timerClose);
        timerLayout.setVisibility(View.VISIBLE);
        timerHolder.addView(timer);
        // timerViewDraggable is a field initializer, so it is already assigned before the
        // constructor body reaches this line.
        timerHolder.setOnTouchListener(timerViewDraggable);

        timer_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer_start.getText().toString().equals("Start")) {
                    timer_start.setText("Stop");
                    timer_start.setBackgroundResource(R.drawable.rounded_background_red);
                    // A paused timer is still scheduled, so resuming only clears the flag; a new
                    // Timer is made on the first start or after cancel, which leaves the flag
                    // false.
                    if (mapTimerPaused == true) {
                        mapTimerPaused = false;
                    } else {
                        startTimer();
                        // The reset comes after scheduling, but this click runs on the UI thread
                        // and the first tick is queued there no sooner than 1000 ms later, so that
                        // tick sees zero.
                        map_timer_time = 0;
                    }
                } else {
                    mapTimerPaused = true;
                    timer_start.setText("Start");
                    timer_start.setBackgroundResource(R.drawable.rounded_background_green);
                }
            }
        });


        timer_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until the first start; a cancelled Timer cannot be rescheduled, which is
                // why the next Start builds a new one.
                if(mapTimer != null) {
                    mapTimer.cancel();
                    mapTimer.purge();
                }
                timer_text.setText("00:00:00");
                timer_start.setText("Start");
                timer_start.setBackgroundResource(R.drawable.rounded_background_green);
                mapTimerPaused = false;
            }
        });

        timer_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerHolder.setVisibility(View.GONE);
            }
        });

        // Flips whatever visibility the holder has from the layout, so whether the popup appears
        // on creation depends on that starting state.
        timerButtonOnClick();
    }


    private int[] splitToComponentTimes(BigDecimal biggy)
    {
        // Worked example: 3725 seconds gives hours 1, remainder 125, mins 2, secs 5. The cast
        // applies to longVal before the division.
        long longVal = biggy.longValue();
        int hours = (int) longVal / 3600;
        int remainder = (int) longVal - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        int[] ints = {hours , mins , secs};
        return ints;
    }

    // *****************
    // Timer Popup
    // *****************
    private void startTimer() {
        mapTimer = new Timer();
        // First tick after one second, then every second; fixed rate schedules later ticks from
        // the start time, so a late tick does not push back the rest.
        mapTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's thread, and views may only be changed on the
                // UI thread.
                root.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mapTimerPaused != true) {
                            map_timer_time = map_timer_time + 1;

                            BigDecimal biggy = java.math.BigDecimal.valueOf(map_timer_time);
                            int[] timeBreakdown = splitToComponentTimes(biggy);

                            timer_text.setText(String.format("%02d", timeBreakdown[0]) + ":" +
                                    String.format("%02d", timeBreakdown[1]) + ":" +
                                    String.format("%02d", timeBreakdown[2]));
                        } else {
                            // While paused, the unchanged count is redrawn on each tick, so the
                            // display holds the frozen value.
                            BigDecimal biggy = java.math.BigDecimal.valueOf(map_timer_time);
                            int[] timeBreakdown = splitToComponentTimes(biggy);

                            timer_text.setText(String.format("%02d", timeBreakdown[0]) + ":" +
                                    String.format("%02d", timeBreakdown[1]) + ":" +
                                    String.format("%02d", timeBreakdown[2]));
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    // *****************
    // Timer Popup button onClick
    // *****************
    private void timerButtonOnClick() {
        // Private and called only from the constructor.
        if (timerHolder.getVisibility() == View.GONE) {
            timerHolder.setVisibility(View.VISIBLE);
        } else {
            timerHolder.setVisibility(View.GONE);
        }
    }

    // *****************
    // Timer Popup Drag Configuration
    // *****************
    private View.OnTouchListener timerViewDraggable = new View.OnTouchListener(){
        // Hands touches on the holder to the drag detector and returns its result, which Android
        // takes as whether the event was consumed.
        public boolean onTouch(View view,MotionEvent event) {
            return draggableDetector.onTouch(timerHolder, event); }};

}
