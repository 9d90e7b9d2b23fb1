/*
 * Splash screen that hides the system bars, plays entrance animations and then opens the login
 * screen. The left, right and middle pieces animate together. The top piece starts a chain in
 * which each finished animation reveals its view and starts the next, going from logo to name to
 * slogan and then calling enter. A runnable posted with a long delay is a fallback that also calls
 * enter. Whichever path comes first opens login; enter cancels the pending runnable and ignores
 * later calls once finishing. The test button replays all animations.
 */
package com.dalvinia.mobliepm.view.base;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.login.LoginActivity;

public class SplashActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status and navigation bars for a full-screen splash; these flags are set on
        // the decor view before the content is attached.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_splash);

        initAction();

        startAnims();

        // Fallback after 80,000 ms (80 seconds) in case the animation chain never reaches its end.
        handler.postDelayed(enterRunnable, 80000L);
    }

    /**
     * Created during construction on the main thread, so the posted runnable runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    private final Runnable enterRunnable = new Runnable() {
        @Override
        public void run() {
            enter();
        }
    };

    private void enter() {
        // Both the timer and the animation chain can get here. After the first call the activity
        // is finishing, so any later call returns without opening login a second time.
        if (isFinishing()) {
            return;
        }
        // Cancels the pending fallback so it can't fire after the chain has already entered.
        handler.removeCallbacks(enterRunnable);
        Intent mainIntent = new Intent(SplashActivity.this,LoginActivity.class);
        mainIntent.putExtra("startup", false);
        SplashActivity.this.startActivity(mainIntent);
        SplashActivity.this.finish();
    }

    private void initAction() {
        // The test button restarts every animation, including the chain, which calls enter again
        // when it ends.
        Button button = (Button) this.findViewById(R.id.test);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnims();
            }
        });

    }

    private void startAnims() {
        initAnim(R.id.l1, R.anim.start_l1_anim);
        initAnim(R.id.l2, R.anim.start_l2_anim);
        initAnim(R.id.l3, R.anim.start_l3_anim);

        initFlip(R.id.m1);

        initAnim(R.id.r1, R.anim.start_r1_anim);
        initAnim(R.id.r2, R.anim.start_r2_anim);

        // The top piece's listener drives the sequence: logo, then name, then slogan, each
        // starting only when the previous one ends.
        initAnim(R.id.t1, R.anim.start_t1_anim, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initAnim(R.id.logo, R.anim.start_logo_anim, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Makes the logo visible once its animation ends, so it stays shown after
                        // the animation stops, whatever visibility the layout gave it.
                        View sender = findViewById(R.id.logo);
                        if (sender != null) {
                            sender.setVisibility(View.VISIBLE);
                        }

                        initAnim(R.id.name, R.anim.start_name_anim, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                View sender = findViewById(R.id.name);
                                if (sender != null) {
                                    sender.setVisibility(View.VISIBLE);
                                }

                                initAnim(R.id.slogan, R.anim.start_slogan_anim, new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        View sender = findViewById(R.id.slogan);
                                        if (sender != null) {
                                            sender.setVisibility(View.VISIBLE);
                                        }
                                        // Last link of the chain; it opens login unless the
                                        // fallback timer already did.
                                        enter();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initAnim(int id, int sourceID) {
        initAnim(id, sourceID, null);
    }

    /**
     * Missing views are skipped silently, and a null listener means no end callback, which would
     * stop a chain at that step.
     */
    private void initAnim(int id, int sourceID, Animation.AnimationListener listener) {
        View sender = this.findViewById(id);
        if (sender != null) {
            Animation alpha = AnimationUtils.loadAnimation(this, sourceID);
            if (listener != null) {
                alpha.setAnimationListener(listener);
            }
            sender.startAnimation(alpha);
        }
    }

    private void initFlip(int id) {
        View sender = this.findViewById(id);
        if (sender != null) {
            // Spins the view about its vertical axis from -360 to 0 degrees in 500 ms; a repeat
            // count of 1 plays it twice, about one second in all.
            ObjectAnimator o = ObjectAnimator.ofFloat(sender, "rotationY", -360f, 0f);
            o.setDuration(500);
            o.setRepeatCount(1);
            o.start();

        }
    }

}
