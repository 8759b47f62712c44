/*
 * Captures a finger-drawn signature and returns it to the caller as PNG bytes. A SignaturePad view
 * fills the layout's holder and collects touch points into one Path, which it redraws on white.
 * Save renders the pad into a bitmap of the pad's current size, compresses it and finishes with
 * the bytes in the result intent.
 */
package sipl.oxford.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sipl.oxford.R;

import java.io.ByteArrayOutputStream;

/**
 * Signature capture, started by EntryForm for SIGNATURE_ACTIVITY. Save returns RESULT_OK with
 * "status" = "done" and the PNG bytes of the pad under "draw".
 */
public class SignatureActivity extends Activity {

    SignaturePad signaturePad;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        FrameLayout padHolder = findViewById(R.id.signaturePad);
        // Created in code and sized to fill its holder, so the saved image has the holder's
        // on-screen size.
        signaturePad = new SignaturePad(this);
        padHolder.addView(signaturePad, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(view -> saveSignature());
    }

    /**
     * Renders the pad into a PNG and returns it.
     */
    void saveSignature() {
        // Uses the pad's laid-out size, so the image matches what the user saw; a pad 600 by 300
        // pixels gives a 600 by 300 PNG.
        Bitmap bitmap = Bitmap.createBitmap(signaturePad.getWidth(), signaturePad.getHeight(), Bitmap.Config.ARGB_8888);
        // draw() calls onDraw, which paints the white background first, so the PNG is opaque
        // rather than transparent.
        signaturePad.draw(new Canvas(bitmap));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        Intent intent = new Intent();
        intent.putExtra("status", "done");
        // The whole image travels in the intent as a byte array, so its size adds to the result's
        // extras.
        intent.putExtra("draw", stream.toByteArray());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Draws the finger's path in black on white.
     */
    static class SignaturePad extends View {

        /**
         * One Path for every stroke: each finger-down starts a new subpath, so separate strokes
         * are not joined by a line.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Round joins and caps with a 5-pixel width give smooth, even lines.
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Clears to white on each redraw, then draws every stroke in full.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // getActionMasked strips the pointer index, so DOWN and MOVE match even with a second
            // finger on the screen.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    // UP and CANCEL end the stroke; nothing new to draw.
                    return true;
            }
            // Redraws only after a point is added.
            invalidate();
            // Returning true for DOWN is what makes Android send the later MOVE events of the same
            // gesture.
            return true;
        }
    }
}
