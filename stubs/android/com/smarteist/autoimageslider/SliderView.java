// A stand-in for the auto image slider (com.smarteist.autoimageslider), which no registry here serves: shows the
// adapter's pages one at a time and, while auto-cycling, moves to the next one every scrollTimeInSec seconds.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter adapter;
    private int scrollTimeInSec = 2, position;
    private boolean autoCycle;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoCycle) return;
            position++;
            show();
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    /**
     * XML slider attributes, such as auto-cycle or scroll time, are passed only to FrameLayout
     * here, unlike the library, which reads them from attrs.
     */
    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        adapter.observer = this::show;
        show();
    }

    public int getScrollTimeInSec() {
        return scrollTimeInSec;
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(next);
        handler.postDelayed(next, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }

    @SuppressWarnings("unchecked")
    private void show() {
        removeAllViews();
        int count = adapter.getCount();
        if (count == 0) return;
        position %= count;
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView);
    }
}
