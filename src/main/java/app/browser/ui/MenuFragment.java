package app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ramotion.fluidslider.FluidSlider;

import app.download.DownloadViewModel;
import app.cache.AppSettings;

import g.o.a0;
import g.o.b0;
import g.o.z;

import java.util.HashMap;

/**
 * Menu screen with a text-size slider and two buttons.
 */
public final class MenuFragment extends g.l.b.c {


    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        k.o.c.h_2.e(inflater, "inflater");
        return inflater.inflate(com.ellerel.topdownload.R.layout.fragment_menu, container, false);
    }


    @Override
    public void i0(View view, Bundle savedInstanceState) {
        k.o.c.h_2.e(view, "view");
        g.l.b.e_2 activity = n0();
        b0 store = activity.n();
        a0.b_2 factory = activity.k();
        String canonicalName = DownloadViewModel.class.getCanonicalName();
        // Local and anonymous classes have no canonical name, and the store key needs one.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // Uses the same key format as ViewModelProvider, so this fragment shares the activity's
        // instance.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        z viewModel = store.a.get(key);
        if (DownloadViewModel.class.isInstance(viewModel)) {
            if (factory instanceof a0.e_2) {
                ((a0.e_2) factory).b(viewModel);
            }
        } else {
            viewModel = factory instanceof a0.c
                    ? ((a0.c) factory).c(key, DownloadViewModel.class)
                    : factory.a(DownloadViewModel.class);
            // A replaced instance is cleared so it does not linger.
            z previous = store.a.put(key, viewModel);
            if (previous != null) {
                previous.b();
            }
        }
        DownloadViewModel downloadViewModel = (DownloadViewModel) viewModel;
        // The stored size is the slider position times 100; dividing by 100 maps it back, e.g. 45
        // -> 0.45.
        Integer textSize = AppSettings.getTextSize();
        ((FluidSlider) findViewCached(com.ellerel.topdownload.R.id.fluidSlider)).setPosition(textSize / 100.0f);
        TextSizeListener textSizeListener = new TextSizeListener(downloadViewModel);
        ((FluidSlider) findViewCached(com.ellerel.topdownload.R.id.fluidSlider)).setEndTrackingListener(textSizeListener);
        ((Button) findViewCached(com.ellerel.topdownload.R.id.rate_us)).setOnClickListener(new ClickHandler(0, this));
        ((Button) findViewCached(com.ellerel.topdownload.R.id.rate_us2)).setOnClickListener(new ClickHandler(1, this));
    }


    @Override
    public void T() {
        // Old views are dropped so a recreated view never gets them from the cache.
        super.T();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public HashMap viewCache;

    /**
     * Returns null without caching when there is no root view. A lookup that finds nothing is
     * cached as null and retried on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = this.J;
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    // Stores the slider's text size when the user stops dragging it.
    final class TextSizeListener extends k.o.c.i_2 implements k.o.b.a {
        private final DownloadViewModel viewModel;

        TextSizeListener(DownloadViewModel downloadViewModel) {
            super(0);
            this.viewModel = downloadViewModel;
        }

        @Override
        public Object invoke() {
            // The size is truncated to an int, e.g. position 0.457 -> 45.
            int textSize = (int) (((FluidSlider) MenuFragment.this.findViewCached(com.ellerel.topdownload.R.id.fluidSlider)).getPosition() * 100);
            AppSettings.instance.prefs.edit().putInt("textSize", textSize).apply();
            viewModel.textSize.h(textSize);
            return k.k_2.a;
        }
    }
}
