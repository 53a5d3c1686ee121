// Stand-in for the wheel-picker widget library: a small picker built from NumberPickers.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Collects the settings of an {@link OptionsPickerView}.
 */
public class OptionsPickerBuilder {
    private final Context mContext;
    private final OnOptionsSelectListener mSelectListener;
    private View.OnClickListener mCancelListener;
    private ViewGroup mDecorView;
    private boolean mOutSideCancelable = true;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mSelectListener = listener;
    }

    public OptionsPickerBuilder addOnCancelClickListener(View.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /** The view the picker is added to on show(). */
    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        mDecorView = decorView;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        mOutSideCancelable = cancelable;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(mContext, mSelectListener, mCancelListener, mDecorView, mOutSideCancelable);
    }
}
