/*
 * Adds nothing to ViewPager's page-change callbacks; it only gives them another name.
 */
package app.alert.photoOnMyKeyboard.onlineViewPager;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
