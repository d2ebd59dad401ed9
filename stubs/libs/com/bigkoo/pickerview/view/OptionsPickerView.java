// Stand-in for the Android-PickerView library (com.bigkoo.pickerview 4.x), which is not served.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * A dialog with up to three linked NumberPicker columns: the second lists items2.get(o1), the
 * third items3.get(o1).get(o2). A column without items is hidden. Confirming reports the chosen
 * indexes; with nothing in the first column it only closes.
 */
public class OptionsPickerView<T> {

    private AlertDialog dialog;
    private NumberPicker[] columns = new NumberPicker[3];
    private int cancelColor;
    private int submitColor;

    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener, String titleText,
                             int dividerColor, int textColorCenter, int cancelColor, int submitColor,
                             int contentTextSize) {
        this.cancelColor = cancelColor;
        this.submitColor = submitColor;

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new NumberPicker(context);
            // The rows are labels to pick, not text to edit.
            columns[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Before Android 10, NumberPicker has no setter for text colour or size, so this stub
            // ignores textColorCenter and contentTextSize there. The library's own wheels apply
            // both on every Android version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                columns[i].setTextColor(textColorCenter);
                columns[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        contentTextSize, context.getResources().getDisplayMetrics()));
            }
            wheels.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        columns[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillColumn2();
                fillColumn3();
            }
        });
        columns[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillColumn3();
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        content.addView(wheels);

        dialog = new AlertDialog.Builder(context)
                .setTitle(titleText)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (items1 != null && !items1.isEmpty()) {
                            listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(),
                                    columns[2].getValue(), dialog.getButton(which));
                        }
                    }
                })
                .create();
    }

    public void setPicker(List<T> items) {
        setPicker(items, null, null);
    }

    public void setPicker(List<T> items1, List<List<T>> items2, List<List<List<T>>> items3) {
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
        fill(columns[0], items1);
        fillColumn2();
        fillColumn3();
    }

    public void show() {
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
    }

    private void fillColumn2() {
        fill(columns[1], at(items2, columns[0].getValue()));
    }

    private void fillColumn3() {
        fill(columns[2], at(at(items3, columns[0].getValue()), columns[1].getValue()));
    }

    /**
     * Shows the items in the column from its first row, or hides the column when there are none.
     */
    private void fill(NumberPicker column, List<T> items) {
        column.setDisplayedValues(null);
        column.setValue(0);
        if (items == null || items.isEmpty()) {
            column.setVisibility(View.GONE);
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        column.setMaxValue(labels.length - 1);
        column.setDisplayedValues(labels);
        column.setVisibility(View.VISIBLE);
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }
}
