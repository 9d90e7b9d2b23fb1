// Small replacement for ACProgressFlower: a dialog with a spinner and a text on a translucent box,
// configured through the Builder chain the app uses.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = b.context.getResources().getDisplayMetrics();
        int size = (int) (Math.min(dm.widthPixels, dm.heightPixels) * b.sizeRatio);
        int pad = size / 6;

        LinearLayout box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth(size);
        box.setMinimumHeight(size);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(b.bgColor);
        bg.setAlpha((int) (b.bgAlpha * 255));
        bg.setCornerRadius(size / 8f);
        box.setBackground(bg);

        // A plain system ProgressBar replaces the library's drawn flower of petals, so this stub
        // has no petal count, thickness or speed, and its tint is applied only on Lollipop or
        // later.
        ProgressBar spinner = new ProgressBar(b.context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(b.themeColor));
        }
        box.addView(spinner);
        if (b.text != null && b.text.length() > 0) {
            TextView text = new TextView(b.context);
            text.setText(b.text);
            text.setTextColor(b.fadeColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, b.textSize);
            text.setPadding(0, pad / 2, 0, 0);
            box.addView(text);
        }
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static class Builder {
        private final Context context;
        private String text;
        private int textSize = 40;
        private int bgColor = Color.BLACK;
        private float bgAlpha = 0.5f;
        private int fadeColor = Color.LTGRAY;
        private int themeColor = Color.WHITE;
        private float sizeRatio = 0.25f;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Turning direction of the spinner; the system spinner has only one, so it is ignored.
         */
        public Builder direction(int direction) {
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Text size in pixels.
         */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder bgAlpha(float bgAlpha) {
            this.bgAlpha = bgAlpha;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /**
         * Box size as a share of the shorter screen side.
         */
        public Builder sizeRatio(float sizeRatio) {
            this.sizeRatio = sizeRatio;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
