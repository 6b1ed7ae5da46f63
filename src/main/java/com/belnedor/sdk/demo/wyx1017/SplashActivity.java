/*
 * First screen of the app: shows a splash image and, after one second, opens `TipsActivity` and
 * finishes itself. The image is swapped for the tall variant when the screen's long side is at
 * least twice its short side. If the launch only brings an existing task to the front, the splash
 * closes at once.
 */
package com.belnedor.sdk.demo.wyx1017;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bravatix.youxi05.R;
import com.belnedor.sdk.util.Utils;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing task was brought to the front, so the splash is skipped
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        ImageView img = findViewById(R.id.rootView);
        if (Utils.isPortraitScreen(this)){
            // With integer sizes the quotient truncates, so 2340/1080 gives 2 and picks the tall
            // image, while 1920/1080 gives 1 and keeps the layout's default image.
            if(Utils.getRealDisplaySize(this).y/Utils.getRealDisplaySize(this).x>=2){
                img.setImageResource(R.drawable.bg_splash_1280);
            }
        }else{
            if(Utils.getRealDisplaySize(this).x/Utils.getRealDisplaySize(this).y>=2){
                img.setImageResource(R.drawable.bg_splash_1280);
            }
        }
        // A transparent window background leaves only the layout's image drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user left with Back during the delay: the next screen is not opened.
                if (isFinishing()) {
                    return;
                }
                startActivity(new Intent(SplashActivity.this, TipsActivity.class));
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
            }
        }, 1000);
    }
}
