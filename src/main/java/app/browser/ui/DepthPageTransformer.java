/*
 * Animates ViewPager pages by position: from -1 to 0 a page is shown at full size, from 0 to 1 it
 * fades and shrinks in place, and beyond that it is hidden.
 */
package app.browser.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer
{
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void transformPage(View page, float position)
	{
		if(position<-1)
			page.setAlpha(0);
		else   if(position<=0)
		{
			page.setAlpha(1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		}
		else  if(position<=1)
		{
			// The pager places a page at position times width, so this offset keeps it still; at
			// 0.5 it is half faded, half sized and shifted left by half a width.
			page.setTranslationX(-position * (page.getWidth()));
			page.setAlpha(1 - Math.abs(position));
			page.setScaleX(1 - Math.abs(position));
			page.setScaleY(1 - Math.abs(position));
		}
		else
			page.setAlpha(0);
	}
}
