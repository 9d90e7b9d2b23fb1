/*
 * Plays a staged intro animation over this layout's child views, then notifies a registered
 * Handler.Callback. initAction must run once the children are inflated, since it looks up the
 * trigger button by id; clicking that button calls startAnims. Six side animations start together,
 * while a seventh, on t1, begins a chain in which each end listener starts the next view: logo,
 * then name, then slogan. When the slogan ends, enter posts message what=1 to the callback 200 ms
 * later.
 */
package com.dalvinia.mobliepm.view.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalvinia.mobliepm.R;

public class SplashView extends RelativeLayout{

    /**
     * Receives the completion message; while it is null the sequence ends without any
     * notification.
     */
    private Handler.Callback callback = null;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setCallback (Handler.Callback cb) {
        this.callback = cb;
    }

    /**
     * Posts only when a callback is set; the Handler binds to the calling thread's looper, which
     * is the UI thread that delivers animation end callbacks.
     */
    private void enter() {
        if (callback != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.handleMessage(Message.obtain(null, 1));
                }
            }, 200);
        }
    }

    public void initAction() {

        // Cast without a null check, so the inflated layout must contain a view with id test or
        // this call throws.
        Button button = (Button)findViewById(R.id.test);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashView.this.startAnims();
            }
        });
    }

    /**
     * Views l1, l2, l3, r1, r2 and the m1 flip all start at once with no listener, so their timing
     * comes only from their animation definitions.
     */
    public void startAnims() {
        initAnim(R.id.l1, R.anim.start_l1_anim);
        initAnim(R.id.l2, R.anim.start_l2_anim);
        initAnim(R.id.l3, R.anim.start_l3_anim);
        initFlip(R.id.m1);
        initAnim(R.id.r1, R.anim.start_r1_anim);
        initAnim(R.id.r2, R.anim.start_r2_anim);

        // Only t1 drives the rest: its end starts logo, whose end starts name, whose end starts
        // slogan, so these steps follow one another instead of overlapping.
        initAnim(R.id.t1, R.anim.start_t1_anim, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // logo
                initAnim(R.id.logo, R.anim.start_logo_anim, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Setting VISIBLE leaves the logo shown once its animation is over; name
                        // and slogan get the same treatment below.
                        View logo = findViewById(R.id.logo);
                        if (logo != null) {
                            logo.setVisibility(View.VISIBLE);
                        }

                        // name
                        initAnim(R.id.name, R.anim.start_name_anim, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                View name = findViewById(R.id.name);
                                if (name != null) {
                                    name.setVisibility(View.VISIBLE);
                                }

                                // slogan
                                initAnim(R.id.slogan, R.anim.start_slogan_anim, new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        View slogan = findViewById(R.id.slogan);
                                        if (slogan != null) {
                                            slogan.setVisibility(View.VISIBLE);
                                        }
                                        // Last step of the chain, reached only if t1, logo, name
                                        // and slogan all exist, because initAnim skips a missing
                                        // view and that view's listener then never fires.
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

    private void initAnim(int id, int ani) {
        initAnim(id, ani, null);
    }
    /**
     * Loads the animation resource fresh on each call and starts it on the view found by id; a
     * missing view is skipped, listener included, without any error.
     */
    private void initAnim(int id, int ani, Animation.AnimationListener lis) {
        View v = findViewById(id);
        if (v != null) {
            Animation an = AnimationUtils.loadAnimation(getContext(), ani);
            if (lis != null) {
                an.setAnimationListener(lis);
            }
            v.startAnimation(an);
        }
    }

    /**
     * Starts a MyYAnimation built in code rather than loaded from a resource, with no listener
     * attached.
     */
    private void initFlip(int id) {
        View v = findViewById(id);
        if (v != null) {

            MyYAnimation anim = new MyYAnimation();
            v.startAnimation(anim);

        }
    }

}
