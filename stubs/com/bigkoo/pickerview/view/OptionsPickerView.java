// Stand-in for the wheel-picker widget library: a small picker built from NumberPickers.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Up to three independent wheels with a cancel ("取消") and a confirm ("确定") button, shown
 * inside the decor view. Views carry tags: "options1".."options3" (the wheels), "submit" and
 * "cancel".
 */
public class OptionsPickerView {
    private final OnOptionsSelectListener mSelectListener;
    private final View.OnClickListener mCancelListener;
    private final ViewGroup mDecorView;
    private final boolean mOutSideCancelable;
    private boolean mKeyBackCancelable = true;

    private final FrameLayout mRoot;
    private final LinearLayout mWheels;
    private final NumberPicker[] mPickers = new NumberPicker[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener,
                             View.OnClickListener cancelListener, ViewGroup decorView, boolean outSideCancelable) {
        mSelectListener = selectListener;
        mCancelListener = cancelListener;
        mDecorView = decorView;
        mOutSideCancelable = outSideCancelable;

        mRoot = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, "取消", "cancel"));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(button(context, "确定", "submit"));
        content.addView(bar);
        mWheels = new LinearLayout(context);
        content.addView(mWheels);
        mRoot.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOutSideCancelable) {
                    dismiss();
                }
            }
        });
        mRoot.setFocusableInTouchMode(true);
        mRoot.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mKeyBackCancelable) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private Button button(Context context, String text, final String tag) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("submit".equals(tag)) {
                    mSelectListener.onOptionsSelect(value(0), value(1), value(2), v);
                } else if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
                dismiss();
            }
        });
        return button;
    }

    private int value(int index) {
        return mPickers[index] == null ? 0 : mPickers[index].getValue();
    }

    /**
     * One wheel per non-null list, showing its items.
     */
    public void setNPicker(List<String> options1, List<String> options2, List<String> options3) {
        mWheels.removeAllViews();
        List<?>[] lists = {options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            mPickers[i] = null;
            if (lists[i] != null) {
                NumberPicker picker = new NumberPicker(mWheels.getContext());
                picker.setTag("options" + (i + 1));
                picker.setMinValue(0);
                picker.setDisplayedValues(lists[i].toArray(new String[0]));
                picker.setMaxValue(lists[i].size() - 1);
                picker.setWrapSelectorWheel(false);
                mWheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                mPickers[i] = picker;
            }
        }
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    /**
     * Only wheels that already exist take the positions, so a call made before setNPicker is lost,
     * and setNPicker puts every wheel back at 0. The library instead stores the chosen options and
     * applies them again when the picker data is set.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        int[] options = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            if (mPickers[i] != null) {
                mPickers[i].setValue(options[i]);
            }
        }
    }

    public void setKeyBackCancelable(boolean cancelable) {
        mKeyBackCancelable = cancelable;
    }

    public void show() {
        if (mRoot.getParent() == null) {
            mDecorView.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mRoot.requestFocus();
        }
    }

    /**
     * Removes the picker at once, with no exit animation and no dismiss callback. The library's
     * dismiss plays an out animation and removes the view only when that animation ends.
     */
    private void dismiss() {
        mDecorView.removeView(mRoot);
    }
}
