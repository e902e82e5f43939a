/*
 * A RadioButton that draws its button drawable centred horizontally. The constructor reads the
 * android:button drawable from the attributes and keeps it. It then gives the base class a
 * transparent button, so nothing is drawn in the usual place. onDraw draws the kept drawable over
 * the text area after the base drawing, placed vertically by the view's gravity.
 */
package com.torlano.addtext.textonpicture.photowatermark.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.torlano.addtext.textonpicture.photowatermark.R;

public class RadioButtonCenter extends RadioButton {

    Drawable buttonDrawable;

    public RadioButtonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
        buttonDrawable = typedArray.getDrawable(R.styleable.CompoundButton_android_button);
        typedArray.recycle();
        this.setButtonDrawable(android.R.color.transparent); // this remove the button
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buttonDrawable != null) {
            // Copying the view's drawable state lets a state-list drawable show checked or
            // pressed, as the normal button would.
            buttonDrawable.setState(this.getDrawableState());
            final int verticalGravity = this.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int height = buttonDrawable.getIntrinsicHeight();

            int y = 0;

            // TOP and any other gravity leave y at 0. For example, a view height of 100 and a
            // drawable height of 40 give y 60 for BOTTOM and 30 for CENTER_VERTICAL.
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = this.getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (this.getHeight() - height) / 2;
                    break;
            }

            int buttonWidth = buttonDrawable.getIntrinsicWidth();

            // Centred across the full view width, so any text is drawn under the drawable, not
            // beside it.
            int buttonLeft = (this.getWidth() - buttonWidth) / 2;
            buttonDrawable.setBounds(buttonLeft, y, buttonLeft + buttonWidth, y + height);
            buttonDrawable.draw(canvas);
        }
    }
}
