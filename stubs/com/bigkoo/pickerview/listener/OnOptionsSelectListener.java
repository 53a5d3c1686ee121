// Stand-in for the wheel-picker widget library: a small picker built from NumberPickers.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called when the picker's confirm button is pressed, with each wheel's position (0 for a
 * missing wheel).
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
