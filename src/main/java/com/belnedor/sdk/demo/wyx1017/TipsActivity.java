/*
 * Second startup screen: shows a tips image, picking the tall variant with the same side-ratio
 * rule as the splash, and after 1.5 seconds opens `H5GameActivity` and finishes itself.
 */
package com.belnedor.sdk.demo.wyx1017;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bravatix.youxi05.R;
import com.belnedor.sdk.util.Utils;

public class TipsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        ImageView img = findViewById(R.id.rootView);
        if (Utils.isPortraitScreen(this)) {
            // Integer quotient of the sides, for example 2340/1080 = 2, selects the tall image;
            // smaller ratios keep the layout default.
            if (Utils.getRealDisplaySize(this).y / Utils.getRealDisplaySize(this).x >= 2) {
                img.setImageResource(R.drawable.bg_tips_1280);
            }
        } else {
            if (Utils.getRealDisplaySize(this).x / Utils.getRealDisplaySize(this).y >= 2) {
                img.setImageResource(R.drawable.bg_tips_1280);
            }
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Handler handler = new Handler();
        // The lambda's `this` is the activity, so it serves as the `Intent` context.
        handler.postDelayed(() -> {
            startActivity(new Intent(this, H5GameActivity.class));
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            finish();
        }, 1500);
    }
}
