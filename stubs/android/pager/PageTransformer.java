// Stand-in for ViewPager2.PageTransformer under the app's short package name.
package pager;

import androidx.viewpager2.widget.ViewPager2;

public interface PageTransformer extends ViewPager2.PageTransformer {
}
