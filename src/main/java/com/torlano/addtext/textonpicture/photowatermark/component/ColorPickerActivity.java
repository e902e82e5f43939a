/*
 * Lets the user pick a color and returns it to the caller as the "_color" int extra with
 * RESULT_OK. When the starting intent carries a "_color" extra, that color is preselected. The
 * lightness slider is linked to the picker before any color is set.
 */
package com.torlano.addtext.textonpicture.photowatermark.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.LightnessSlider;
import com.torlano.addtext.textonpicture.photowatermark.R;

public class ColorPickerActivity extends BaseActivity implements View.OnClickListener {

    private ColorPickerView colorPickerView;
    private LightnessSlider lightnessSlider;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_color_picker;
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btn_ok) {
            int color=colorPickerView.getSelectedColor();
            Intent intent=new Intent();
            intent.putExtra("_color",color);

            setResult(RESULT_OK,intent);
        }
        // Cancel, like any click other than OK, finishes without setResult, so the caller sees
        // RESULT_CANCELED and no color.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colorPickerView=findViewById(R.id.color_picker_view);
        lightnessSlider=findViewById(R.id.v_lightness_slider);
        colorPickerView.setLightnessSlider(lightnessSlider);
        if (getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("_color")) {
            int color=getIntent().getExtras().getInt("_color",-1);
            colorPickerView.setColor(color,true);
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Touching outside the window does not close it, so only the two buttons end the pick.
        setFinishOnTouchOutside(false);
    }
}
