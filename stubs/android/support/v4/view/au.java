// Stand-in for the support library's ViewPager page-change listener under the obfuscated name the
// app uses; it hands the served ViewPager.OnPageChangeListener calls on to the obfuscated methods.
package android.support.v4.view;

public abstract class au implements ViewPager.OnPageChangeListener {
    /** onPageScrolled(position, offset), without the offset in pixels. */
    public abstract void a(int position, float offset);

    /** onPageSelected(position). */
    public abstract void b(int position);

    /** onPageScrollStateChanged(state). */
    public abstract void a(int state);

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        a(position, offset);
    }

    @Override
    public void onPageSelected(int position) {
        b(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        a(state);
    }
}
