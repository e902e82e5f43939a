// Stand-in for the colour picker library's OnValueChangedListener (com.flask.colorpicker.slider),
// which is not served to this build.
package com.flask.colorpicker.slider;

/**
 * Hears the value a slider is released at, in 0..1.
 */
public interface OnValueChangedListener {

    void onValueChanged(float value);
}
