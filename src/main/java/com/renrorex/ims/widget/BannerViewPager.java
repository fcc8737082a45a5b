package com.renrorex.ims.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.renrorex.ims.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Advert banner: one picture per page (URLs or anything Glide loads), moving on to the next page
 * every bannerTime ms while shown, back to the first after the last. A tap reports the page, counted from 1.
 */
public class BannerViewPager extends ViewPager {

    public interface OnPicClickedListener {
        void onPicClicked(int position);
    }

    /** Told the index of the page that comes into view. */
    public interface OnPicChangedListener {
        void onPicChanged(int position);
    }

    private final List<Object> pictures = new ArrayList<>();
    private long bannerTime = 5000;
    private OnPicClickedListener picClickedListener;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (pictures.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % pictures.size());
            }
            postDelayed(this, bannerTime);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(image).load(pictures.get(position)).error(R.drawable.advert_placeholder).into(image);
                image.setOnClickListener(v -> {
                    if (picClickedListener != null) {
                        picClickedListener.onPicClicked(position + 1);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
    }

    public void setBannerTime(long bannerTime) {
        this.bannerTime = bannerTime;
    }

    public void setData(List<?> data) {
        pictures.clear();
        pictures.addAll(data);
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
        restart();
    }

    public void setOnPicClickedListener(OnPicClickedListener listener) {
        picClickedListener = listener;
    }

    public void setOnPicChangedListener(OnPicChangedListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPicChanged(position);
            }
        });
    }

    private void restart() {
        removeCallbacks(nextPage);
        if (isAttachedToWindow()) {
            postDelayed(nextPage, bannerTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
