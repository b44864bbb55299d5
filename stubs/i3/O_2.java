// Stand-in for the looping pager adapter of RollPagerView (com.jude:rollviewpager's
// LoopPagerAdapter), under the obfuscated names BannerAdapter calls: O0OOOOO(ViewGroup, int) gives
// the page of a real position, OO0OOOO() the number of real pages.
package i3;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jude.rollviewpager.RollPagerView;

public abstract class O_2 extends PagerAdapter {
    private final RollPagerView viewPager;

    public O_2(RollPagerView viewPager) {
        this.viewPager = viewPager;
    }

    public abstract View O0OOOOO(ViewGroup container, int position);

    public abstract int OO0OOOO();

    /** More than one page loops: the pager counts on without end and every position wraps round. */
    @Override
    public int getCount() {
        int count = OO0OOOO();
        return count <= 1 ? count : Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = O0OOOOO(container, position % OO0OOOO());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
