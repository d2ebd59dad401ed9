// Stand-in for the Android-PickerView library (com.bigkoo.pickerview 4.x), which is not served.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Told the chosen index of each column when the picker is confirmed.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
