/*
 * Runs barcode decoding through a CaptureManager bound to the scanner view, and forwards the
 * activity lifecycle, saved state and key events to it. The framing rectangle always spans the
 * full screen width; its height comes from the stored "height" value, or 130 when none is stored.
 * The zoom buttons pause capture, change the height by 10, store the new height as a string and
 * resume capture. Zoom out refuses any result that is not above 130.
 */
package sipl.oxford.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.sipl.oxford.R;

/**
 * Barcode scanner screen whose framing rectangle height can be enlarged or reduced;
 * the chosen height is kept in shared preferences.
 */
public class CustomScannerActivity extends Activity implements View.OnClickListener {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    BarcodeView zxing_barcode_surface;
    /**
     * Screen width in pixels, read once in onCreate and reused as the frame width on every resize.
     */
    int width = 0;
    ImageView imgZoomIn, imgZoomOut;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);

        //Create Shared Object.
        sharedPreferences = getSharedPreferences("ZoomPreference", MODE_PRIVATE);

        //Get window size.
        width = getResources().getDisplayMetrics().widthPixels;

        //Add Control in view.
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        zxing_barcode_surface = findViewById(R.id.zxing_barcode_surface);
        imgZoomOut = findViewById(R.id.imgZoomOut);
        imgZoomIn = findViewById(R.id.imgZoomIn);

        if (sharedPreferences.contains("height")) {
            // Stored as a string, so it is parsed back here; the "130" default applies only if the
            // key vanished between the check and the read.
            int height = Integer.parseInt(sharedPreferences.getString("height", "130"));
            zxing_barcode_surface.setFramingRectSize(new Size(width, height));
        } else {
            zxing_barcode_surface.setFramingRectSize(new Size(width, 130));
        }

        // Created after the frame size is set, then configured from the launching intent and any
        // saved state before decoding starts.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        //Add Click Listner
        imgZoomIn.setOnClickListener(this);
        imgZoomOut.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Capture follows the activity lifecycle so the camera is released when paused and
        // reopened when resumed.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key; only keys it does not consume reach
        // the default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Capture is paused before the resize and resumed after it, so the preview restarts
            // with the new frame.
            case R.id.imgZoomIn: {

                //Stop Capture
                capture.onPause();

                //Remove "ZoomPreference" key from Shared Preference
                editor = sharedPreferences.edit();
                editor.remove("ZoomPreference");
                editor.commit();

                //Increase Zooming
                int incrementBy = 10;
                // Read back from the view, so each press adds 10 to whatever height is shown, e.g.
                // 130 becomes 140.
                int height = zxing_barcode_surface.getFramingRectSize().height;

                int outputHight = height + incrementBy;
                zxing_barcode_surface.setFramingRectSize(new Size(width, outputHight));

                //Store In Shared Preference
                SharedPreferences sharedPreferences = getSharedPreferences("ZoomPreference", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Read back from the view after setting it and written as a string, the form
                // onCreate parses.
                editor.putString("height", String.valueOf(zxing_barcode_surface.getFramingRectSize().height));
                editor.commit();

                //Start Capture
                capture.onResume();

                break;
            }
            case R.id.imgZoomOut: {

                //Stop Capture
                capture.onPause();

                //Decrease Zooming
                int decrement = 10;
                // Lower bound: a step is applied only when the result is above 130. From 150 the
                // height goes to 140, but from 140 the result 130 is refused, so after any
                // zoom-out the height stays at least 140 on the 10-step grid.
                int inValidsize = 130;

                int currentHeight = zxing_barcode_surface.getFramingRectSize().height;
                int output = currentHeight - decrement;

                // When refused, nothing is stored and capture is simply resumed at the old size.
                if (output > inValidsize) {

                    //Remove "ZoomPreference" key from Shared Preference
                    editor = sharedPreferences.edit();
                    editor.remove("ZoomPreference");
                    editor.commit();
                    zxing_barcode_surface.setFramingRectSize(new Size(width, output));


                    //Store In Shared Preference
                    SharedPreferences sharedPref = getSharedPreferences("ZoomPreference", MODE_PRIVATE);
                    SharedPreferences.Editor e = sharedPref.edit();
                    e.putString("height", String.valueOf(zxing_barcode_surface.getFramingRectSize().height));
                    e.commit();
                }

                //Start Capture
                capture.onResume();

                break;
            }
        }
    }
}
