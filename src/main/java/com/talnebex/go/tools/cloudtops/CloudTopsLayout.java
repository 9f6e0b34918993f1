/*
 * A fragment for the Cloud Tops screen that estimates cloud-top altitude from how steeply the
 * phone is tilted. It shows a back-camera preview, reads the accelerometer to get a tilt angle,
 * and combines that angle with a user-set altitude and distance. updateInfo then shows three
 * estimates: one for the current angle and one each for 0.1 degree above and below it. Touching a
 * lock area freezes the angle, stops the sensor, releases the camera and reveals manual angle
 * buttons; tapping a "Locked" label undoes this. Altitude and distance are loaded from preferences
 * in onCreate and saved in onDestroy, while onResume and onPause open and release the camera and
 * sensor as a pair.
 */
package com.talnebex.go.tools.cloudtops;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.tools.cloudtops.Model.CameraPreview;
import com.talnebex.go.util.CTToast;

import java.util.ArrayList;

/**
 * The main Cloud Tops screen. It works with sensors to determine the angle
 * that the device is being held at and does some simple math to determine
 * the altitude of clouds.
 */
public class CloudTopsLayout extends Fragment implements SensorEventListener {
  /**
   * Holds the right and left lock labels, so updateLockText can change both at once and they
   * always show the same text.
   */
  private ArrayList<TextView> lockTextViews = new ArrayList<TextView>();
  /**
   * True while the angle is frozen; onSensorChanged, isScreenLocked and onResume all check it.
   */
  private boolean lockedForEditing;
  private Root root;
  private Camera ctCamera;
  private CameraPreview ctCameraPreview;
  private Sensor accelerometer;
  private SensorManager sensorManager;
  private RelativeLayout cameraView, angleLayout, rightLock_layout,
      leftLock_layout;
  private TextView infoText, moreInfoText, lessInfoText, altitudeText,
      distanceText, angleText, rightLock, leftLock;
  private View middleLine;
  private ImageButton angleUpButton, angleDownButton, altUpButton, altDownButton,
      disUpButton, disDownButton;
  /**
   * angle has one decimal place; last_change is the angle at the last display refresh and
   * throttles updateInfo.
   */
  private float angle, last_change;
  /**
   * altitude is added to an offset in feet, and distance goes into updateAngleForInfo as nautical
   * miles.
   */
  private int altitude, distance;

  public CloudTopsLayout() {
  }

  /**
   * root is set only here and is read from onCreate onward.
   */
  public CloudTopsLayout(Root confirmedRoot) {
    this.root = confirmedRoot;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A retained instance keeps altitude, distance and lock state across configuration changes,
    // and onCreate is not run again for them.
    setRetainInstance(true);

    // Get saved altitude and distance
    altitude = root.getter.getInt(Source.Pref.TOOLS_CLOUD_ALTITUDE, 10500);
    distance = root.getter.getInt(Source.Pref.TOOLS_CLOUD_DISTANCE, 25);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment__tools_cloud, container, false);
    Root.currentfragment[1] = this;

    // Cleared again in onDestroyView.
    root.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    sensorManager = (SensorManager) root.getSystemService(Context.SENSOR_SERVICE);

    // If there is no accelerometer, accelerometer stays null and the angle changes only through
    // the manual buttons.
    if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
      accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    /*
      Initialize the views.
     */
    initializeView(view);
    return view;
  }

  /**
   * cameraView must be looked up before setupCamera(false), because that call adds the preview
   * into it.
   */
  private void initializeView(View view) {
    cameraView = (RelativeLayout) view.findViewById(R.id.camera_view);
    setupCamera(false);
    angleLayout = (RelativeLayout) view.findViewById(R.id.angle_layout);
    rightLock_layout = (RelativeLayout) view.findViewById(R.id.rightLock_layout);
    leftLock_layout = (RelativeLayout) view.findViewById(R.id.leftLock_layout);
    infoText = (TextView) view.findViewById(R.id.info_text);
    moreInfoText = (TextView) view.findViewById(R.id.moreInfo_text);
    lessInfoText = (TextView) view.findViewById(R.id.lessInfo_text);
    altitudeText = (TextView) view.findViewById(R.id.altitude_text);
    distanceText = (TextView) view.findViewById(R.id.distance_text);
    angleText = (TextView) view.findViewById(R.id.angle_text);
    rightLock = (TextView) view.findViewById(R.id.rightLock_text);
    leftLock = (TextView) view.findViewById(R.id.leftLock_text);
    // With a retained instance, onCreateView can run again, so old labels are cleared first to
    // avoid updating views that are no longer shown.
    lockTextViews.clear();
    lockTextViews.add(rightLock);
    lockTextViews.add(leftLock);
    altUpButton = (ImageButton) view.findViewById(R.id.altArrowUp);
    altDownButton = (ImageButton) view.findViewById(R.id.altArrowDown);
    disUpButton = (ImageButton) view.findViewById(R.id.disArrowUp);
    disDownButton = (ImageButton) view.findViewById(R.id.disArrowDown);
    angleUpButton = (ImageButton) view.findViewById(R.id.angleUpBtn);
    angleDownButton = (ImageButton) view.findViewById(R.id.angleDownBtn);
    middleLine = view.findViewById(R.id.line);

    // Initial starting angle
    angle = 0;

    // Set altitude/distance text to saved values or default
    altitudeText.setText(String.valueOf(altitude));
    distanceText.setText(String.valueOf(distance));

    /*
      Setup buttons and lock controls.
     */
    altUpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        updateAltitude("up");
      }
    });
    altUpButton.setBackgroundResource(R.drawable.arrow_up_new);
    altDownButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        updateAltitude("down");
      }
    });
    altDownButton.setBackgroundResource(R.drawable.arrow_down_new);
    disUpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        updateDistance("up");
      }
    });
    disUpButton.setBackgroundResource(R.drawable.arrow_up_new);
    disDownButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        updateDistance("down");
      }
    });
    disDownButton.setBackgroundResource(R.drawable.arrow_down_new);
    angleUpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        updateAngle("up");
      }
    });
    angleUpButton.setBackgroundResource(R.drawable.arrow_up_new);
    angleDownButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        updateAngle("down");
      }
    });
    angleDownButton.setBackgroundResource(R.drawable.arrow_down_new);

    // ACTION_DOWN, ACTION_UP and ACTION_CANCEL on either lock area all lock editing, and
    // ACTION_MOVE does nothing. Returning true consumes every event so the gesture keeps coming to
    // this listener.
    View.OnTouchListener swipeTouch = new View.OnTouchListener() {
      float previousPoint = 0;
      float startPoint = 0;

      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (view.getId()) {
          case R.id.rightLock_layout:
          case R.id.leftLock_layout:
            switch (motionEvent.getAction()) {
              case MotionEvent.ACTION_DOWN:
                startPoint = motionEvent.getX();
                editingLocked(true);
                break;
              case MotionEvent.ACTION_MOVE:
                break;
              case MotionEvent.ACTION_CANCEL:
                previousPoint = motionEvent.getX();
                editingLocked(true);
                break;
              case MotionEvent.ACTION_UP:
                startPoint = motionEvent.getX();
                editingLocked(true);
                break;
            }
            return true;
        }
        return true;
      }
    };

    rightLock_layout.setOnTouchListener(swipeTouch);
    // Unlocks only when the label reads exactly "Locked", so a tap in any other state does
    // nothing.
    rightLock.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (rightLock.getText().equals("Locked"))
          editingLocked(false);
      }
    });

    leftLock_layout.setOnTouchListener(swipeTouch);
    leftLock.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (leftLock.getText().equals("Locked"))
          editingLocked(false);
      }
    });
  }

  /**
   * Turns each accelerometer reading into a tilt angle in degrees and redraws the estimates when
   * the angle changes.
   */
  @Override
  public void onSensorChanged(SensorEvent event) {
    if (!isAdded()) return;

    // Both branches flip the sign: 3.2 becomes -3.2 and -3.2 becomes 3.2. The same is done for y
    // and z.
    float x = event.values[0];

    if (x > 0) {
      x = x * -1;
    } else {
      x = Math.abs(x);
    }

    float y = event.values[1];

    if (y > 0) {
      y = y * -1;
    } else {
      y = Math.abs(y);
    }

    float z = event.values[2];

    if (z > 0) {
      z = z * -1;
    } else {
      z = Math.abs(z);
    }

    // The check comes after the axis values are read but before the angle is computed, so a frozen
    // angle set with the buttons is never overwritten.
    if (lockedForEditing)
      return;

    double angleCalculation;

    // In landscape the X axis pairs with Z, and in portrait the Y axis does.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      angleCalculation = Math.toDegrees(Math.atan2(z, x));

      // The remap is skipped only for ROTATION_270. Example: 170 becomes 180 - 170 = 10, and -170
      // becomes -180 + 170 = -10.
      if (!getOrientation().equals("reverse_landscape")) {
        if (angleCalculation > 0)
          angleCalculation = 180 - angleCalculation;
        else
          angleCalculation = -180 - angleCalculation;
      }
    } else {
      angleCalculation = Math.toDegrees(Math.atan2(z, y));

      if (angleCalculation > 0)
        angleCalculation = 180 - angleCalculation;
      else
        angleCalculation = -180 - angleCalculation;
    }

    // Saved as a float with a single digit after the decimal point.
    angle = (float) Math.round((angleCalculation) * 10) / 10;

    // Prevent constant contacting of the listener by checking for current angle
    // being a certain amount away from the last angle.
    if (Math.abs(last_change - angle) > 0.01) {
      updateInfo();
      last_change = angle;
    }
  }

  /**
   * Do all the cloud tops calculations for the current angle and the angles
   * a tenth of a degree above and below it.
   */
  private void updateInfo() {
    // Example with angle 0 and distance 25: the offset is 553.8, its int value is 553, and
    // rounding to the hundred gives 600. The displayed tops are then 10500 + 600 = 11100.
    int offsetToInfoText = roundedToHundred((int) updateAngleForInfo(angle));
    float infoTopsText = altitude + offsetToInfoText;

    // Three colour bands: an offset from -500 to 0 gets #ff7f00, any positive offset gets #AA0000,
    // and an offset below -500 gets #00B700.
    if (offsetToInfoText <= 0 && offsetToInfoText >= -500) {
      infoText.setTextColor(Color.parseColor("#ff7f00"));
    } else if (offsetToInfoText > 0) {
      infoText.setTextColor(Color.parseColor("#AA0000"));
    } else {
      infoText.setTextColor(Color.parseColor("#00B700"));
    }

    String infoTotal = String.format("%.0f ", infoTopsText);
    String diff = String.format("( %.0f )", (float) offsetToInfoText);
    String infoString = infoTotal + diff;
    // The bracketed difference is drawn at half size after the total. The neighbouring rows below
    // use 0.8.
    SpannableString ss = new SpannableString(infoString);
    ss.setSpan(new RelativeSizeSpan(.5f), infoTotal.length(),
        infoTotal.length() + diff.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    infoText.setText(ss);
    // The same calculation at angle + 0.1 gives the value you would get by tilting one step
    // higher.
    int offsetToMoreInfoText = roundedToHundred((int) updateAngleForInfo((float) (angle + 0.1)));
    float moreInfoTopsText = altitude + offsetToMoreInfoText;

    if (offsetToMoreInfoText <= 0 && offsetToMoreInfoText >= -500) {
      moreInfoText.setTextColor(Color.parseColor("#ff7f00"));
    } else if (offsetToMoreInfoText > 0) {
      moreInfoText.setTextColor(Color.parseColor("#AA0000"));
    } else {
      moreInfoText.setTextColor(Color.parseColor("#00B700"));
    }

    String moreInfoTotal = String.format("%.0f ", moreInfoTopsText);
    String moreInfoDiff = String.format("( %.0f )", (float) offsetToMoreInfoText);
    String moreInfoString = moreInfoTotal + moreInfoDiff;
    SpannableString moreInfoSs = new SpannableString(moreInfoString);
    moreInfoSs.setSpan(new RelativeSizeSpan(.8f), moreInfoTotal.length(),
        moreInfoTotal.length() + moreInfoDiff.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    moreInfoText.setText(moreInfoSs);
    int offsetToLessInfoText = roundedToHundred((int) updateAngleForInfo((float) (angle - 0.1)));
    float lessInfoTopsText = altitude + offsetToLessInfoText;

    if (offsetToLessInfoText <= 0 && offsetToLessInfoText >= -500) {
      lessInfoText.setTextColor(Color.parseColor("#ff7f00"));
    } else if (offsetToLessInfoText > 0) {
      lessInfoText.setTextColor(Color.parseColor("#AA0000"));
    } else {
      lessInfoText.setTextColor(Color.parseColor("#00B700"));
    }

    String lessInfoTotal = String.format("%.0f ", lessInfoTopsText);
    String lessInfoDiff = String.format("( %.0f )", (float) offsetToLessInfoText);
    String lessInfoString = lessInfoTotal + lessInfoDiff;
    SpannableString lessInfoSs = new SpannableString(lessInfoString);
    lessInfoSs.setSpan(new RelativeSizeSpan(.8f), lessInfoTotal.length(),
        lessInfoTotal.length() + lessInfoDiff.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    lessInfoText.setText(lessInfoSs);
  }

  /**
   * Steps by 500 below 18000 and by 1000 from 18000 up. Going up from 17500 gives 18000 and then
   * 19000, and going down from 18000 gives 17000.
   */
  private void updateAltitude(String increment) {
    if (increment.equalsIgnoreCase("up")) {
      if (altitude < 18000) {
        altitude = altitude + 500;
      } else {
        altitude = altitude + 1000;
      }
    } else {
      if (altitude < 18000) {
        altitude = altitude - 500;
      } else {
        altitude = altitude - 1000;
      }
    }

    // Stops the value at zero, so going down from 0 stays at 0.
    if (altitude < 0)
      altitude = 0;

    altitudeText.setText(String.format("%d", altitude));

    updateInfo();
  }

  /**
   * Going up steps by 1 until 15 and then by 5 (14 to 15, then 15 to 20). Going down steps by 5
   * above 15 and by 1 from there (20 to 15, then 15 to 14).
   */
  private void updateDistance(String increment) {
    if (increment.equalsIgnoreCase("up")) {
      if (distance <= 14) {
        distance = distance + 1;
      } else {
        distance = distance + 5;
      }
    } else {
      if (distance <= 15) {
        distance = distance - 1;
      } else {
        distance = distance - 5;
      }
    }

    if (distance < 0)
      distance = 0;

    distanceText.setText(String.format("%d", distance));

    updateInfo();
  }

  /**
   * Manual adjustment used while locked. Each tap moves the angle 0.1, shows it with one decimal
   * and recalculates.
   */
  private void updateAngle(String increment) {
    if (increment.equalsIgnoreCase("up")) {
      angle = (float) (angle + 0.1);
    } else {
      angle = (float) (angle - 0.1);
    }

    angleText.setText(String.format("%.1f", angle));

    updateInfo();
  }

  /**
   * Applies a simple trig calculation to the angle given, and returns the
   * decimal distance that the cloud topping is away from the current
   * altitude.
   *
   * @param currentAngle The current angle of the device
   * @return The decimal distance the cloud topping is from the current
   * altitude
   */
  private float updateAngleForInfo(float currentAngle) {
    // Example at 1 degree and 25 nmi: tan is 0.017455, times 25 times 6076.12 is about 2651.5 ft.
    // Adding 553.8 gives 3205.3, which rounds to 3200.
    double tangent = Math.tan(Math.toRadians(currentAngle));
    float angle = (float) ((float) (tangent * distance) * 6076.12); //Distance from nmi to ft is 6076.12

    // Adds 0.67 × (distance × 1.15)². At 25 that is 0.67 × 28.75² ≈ 553.8, so the offset is
    // positive even at 0 degrees.
    angle = (float)
        (angle + Math.pow(distance * 1.15, 2) * .67);

    return angle;
  }


  /**
   * Writes the same text and colour to every label in lockTextViews.
   */
  private void updateLockText(String text, String color) {
    for (TextView tv : lockTextViews) {
      tv.setText(text);
      tv.setTextColor(Color.parseColor(color));
    }
  }

  /**
   * Locking sets the flag, shows "Locked" in red and reveals the angle controls with the current
   * angle. Unlocking does the opposite. Each path then calls isScreenLocked to stop or restart the
   * sensor and camera.
   */
  private void editingLocked(boolean lock) {
    if (lock) {
      lockedForEditing = true;
      updateLockText("Locked", "#AA0000");

      angleText.setText(String.format("%.1f", angle));

      // Visibility is set in onAnimationEnd, so the layout changes to VISIBLE or INVISIBLE only
      // after the 250 ms fade finishes.
      angleLayout.animate()
          .alpha(1f)
          .setDuration(250)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              angleLayout.setVisibility(View.VISIBLE);
            }
          });
    } else {
      lockedForEditing = false;
      updateLockText("Lock", "#000000");
      angleLayout.animate()
          .alpha(0f)
          .setDuration(250)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              angleLayout.setVisibility(View.INVISIBLE);
            }
          });
    }

    isScreenLocked();
  }

  /**
   * Switches both labels between "Tap to unlock" and "Locked", based on the first label's current
   * text.
   */
  private void switchLabels() {
    if (lockTextViews.get(0).getText().equals("Locked"))
      updateLockText("Tap to unlock", "#000000");
    else
      updateLockText("Locked", "#AA0000");
  }

  /**
   * When locked, stops sensor updates and frees the camera. When unlocked, registers the listener
   * again and reopens the camera with setupCamera(true), which replaces the old preview.
   */
  private void isScreenLocked() {
    if (lockedForEditing) {
      sensorManager.unregisterListener(this);
      releaseCamera();
    } else {
      sensorManager.registerListener(this, accelerometer,
          SensorManager.SENSOR_DELAY_UI);
      setupCamera(true);
    }
  }

  /**
   * Gets the current rotation/orientation of the device from the window manager.
   *
   * @return The string value of the rotation/orientation.
   */
  private String getOrientation() {

    // Only the "reverse_landscape" result changes the angle math in onSensorChanged.
    String orientation = null;

    WindowManager windowManager = (WindowManager) root
        .getSystemService(Context.WINDOW_SERVICE);
    int rotation = windowManager
        .getDefaultDisplay()
        .getRotation();

    switch (rotation) {
      case Surface.ROTATION_0:
        orientation = "portrait";
        break;
      case Surface.ROTATION_90:
        orientation = "landscape";
        break;
      case Surface.ROTATION_180:
        orientation = "reverse_protrait";
        break;
      case Surface.ROTATION_270:
        orientation = "reverse_landscape";
        break;
    }

    return orientation;
  }

  /**
   * Round an int to the nearest hundred.
   *
   * @param x The int to round
   * @return The rounded integer answer
   */
  private int roundedToHundred(int x) {
    int y = Math.round(x / 100f);
    // Math.round rounds halves up: 149 gives 100, 150 gives 200, 3205 gives 3200, -149 gives
    // -100, -150 gives -100 and -151 gives -200.
    return y * 100;
  }

  /**
   * Gets back-facing camera if available.
   *
   * @return -1 if back-facing camera is not available, or returns the id of the
   *         camera.
   */
  private int findBackFacingCamera() {
    // Returns the index of the first back-facing camera, or -1 if none is found.
    int cameraId = -1;

    int numberOfCameras = Camera.getNumberOfCameras();
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);

      if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        cameraId = i;
        break;
      }
    }
    return cameraId;
  }

  /**
   * Check if device has a camera.
   *
   * @param context The context from calling context.
   * @return True if device has a camera, else false.
   */
  private boolean hasCamera(Root context) {
    // Checks the system feature flag only; it does not check whether the camera can be opened.
    if (context.getPackageManager().hasSystemFeature(
        PackageManager.FEATURE_CAMERA)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Setup the back-facing camera.
   *
   * @param startCapture True to replace an existing preview, false to add a new one
   */
  private void setupCamera(boolean startCapture) {
    // Both paths open the camera and build a CameraPreview. The true path also removes every view
    // from cameraView first, so only one preview is ever shown. If Camera.open throws, the
    // RuntimeException is caught, no preview is added and ctCamera keeps its previous value.
    try {
      if (!startCapture) {
        ctCamera = Camera.open(findBackFacingCamera());
        ctCameraPreview = new CameraPreview(root, ctCamera);
        cameraView.addView(ctCameraPreview);
      } else {
        ctCamera = Camera.open(findBackFacingCamera());
        ctCameraPreview = new CameraPreview(root, ctCamera);
        cameraView.removeAllViews();
        cameraView.addView(ctCameraPreview);
      }
    } catch (RuntimeException ex) {
    }
  }

  /**
   * Release the camera for other applications to use.
   */
  private void releaseCamera() {
    // Setting ctCamera to null is what tells onResume that the camera needs reopening.
    if (ctCamera != null) {
      ctCamera.release();
      ctCamera = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The listener is registered even when locked. The lockedForEditing check in onSensorChanged
    // is what keeps a frozen angle from changing.
    sensorManager.registerListener(this, accelerometer,
        SensorManager.SENSOR_DELAY_UI);

    if (!hasCamera(root)) {
      CTToast.showStatusMessage(root, "Your device does not have a camera.");
    }

    // onCreateView already opened the camera. Only reopen it here when onPause released it and
    // editing is not locked.
    if (ctCamera == null && !lockedForEditing) {
      setupCamera(true);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Releases the camera and sensor in every pause, so other apps can use the camera while this
    // screen is in the background.
    releaseCamera();
    sensorManager.unregisterListener(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Undoes the keep-screen-on flag that onCreateView set.
    root.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Save altitude and distance
    root.setter.putInt(Source.Pref.TOOLS_CLOUD_ALTITUDE, altitude);
    root.setter.putInt(Source.Pref.TOOLS_CLOUD_DISTANCE, distance);
    root.setter.commit();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
