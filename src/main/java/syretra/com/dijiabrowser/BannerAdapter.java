/*
 * Shows each entry of pics as a full-fit image in a looping pager, loading the base address plus
 * that entry through Glide. Every getView call builds a fresh ImageView for its position, and
 * getRealCount reports the true item count the looping base class works from, so pics must not be
 * null.
 */
package syretra.com.dijiabrowser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class BannerAdapter extends LoopPagerAdapter {
    /**
     * Entries of pics are file names joined straight onto this prefix with no separator added, so
     * the prefix must keep its trailing slash.
     */
    private String baseUrl = "https://img.example/cpku/";
    private final Context context;
    private String pics[];

    public BannerAdapter(Context context, RollPagerView viewPager, String pics[]) {
        super(viewPager);
        this.pics = pics;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = baseUrl + pics[position];
        Glide.with(context)
                .load(url)
                .into(view);
        return view;
    }

    @Override
    public int getRealCount() {
        return pics.length;
    }
}
