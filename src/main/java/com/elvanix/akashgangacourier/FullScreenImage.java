/*
 * Shows the image file named by the "FileName" extra in a zoomable TouchImageView, which replaces
 * the contents of the layout's LinearLayout inside a window sized to part of the screen.
 */
package com.elvanix.akashgangacourier;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class FullScreenImage extends AppCompatActivity {
    int width;
    int height;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_full_screen_image);
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            // Show the activity as a window covering 80% of the screen
            getWindow().setLayout((int) (width * .8), (int) (height * .8));
            if(getIntent().hasExtra("FileName")){
                TouchImageView iv = new TouchImageView(getApplicationContext());
                // decodeFile returns null when the path cannot be decoded, leaving the view empty.
                Bitmap bmp = BitmapFactory.decodeFile(getIntent().getStringExtra("FileName"));
                iv.setImageBitmap(bmp);
                iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                // Pinch zoom stops at four times the fitted size.
                iv.setMaxZoom(4f);
                LinearLayout llFullScreenImage = findViewById(R.id.LayoutFullScreenImage);
                // Clears whatever the layout inflated so the image view is its only child.
                llFullScreenImage.removeAllViews();
                llFullScreenImage.addView(iv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
