/*
 * Dialog fragment with a text size slider and two buttons. onViewCreated sets the slider from the
 * stored size, attaches TextSizeListener to save changes, and wires the buttons to ClickHandler
 * actions 0 and 1. Views are found through findViewCached, which fills a map from id to view on
 * first lookup. onDestroyView clears that map, so a recreated view never gets entries from the old
 * one.
 */
package app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ramotion.fluidslider.FluidSlider;

import app.download.DownloadViewModel;
import app.cache.AppSettings;

import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

public final class MenuFragment extends androidx.fragment.app.DialogFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(com.ellerel.topdownload.R.layout.fragment_menu, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        // Uses the activity's ViewModelProvider, so this fragment shares the activity's
        // instance.
        DownloadViewModel downloadViewModel = new ViewModelProvider(requireActivity()).get(DownloadViewModel.class);
        ((FluidSlider) findViewCached(com.ellerel.topdownload.R.id.fluidSlider)).setPosition(AppSettings.getTextSize() / 100.0f);
        ((FluidSlider) findViewCached(com.ellerel.topdownload.R.id.fluidSlider)).setEndTrackingListener(new TextSizeListener(downloadViewModel));
        ((Button) findViewCached(com.ellerel.topdownload.R.id.rate_us)).setOnClickListener(new ClickHandler(0, this));
        ((Button) findViewCached(com.ellerel.topdownload.R.id.rate_us2)).setOnClickListener(new ClickHandler(1, this));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Maps boxed view ids to found views; it stays null until the first findViewCached call.
     */
    public HashMap viewCache;

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                // Before the view exists or after it is destroyed there is nothing to search, so
                // null is returned and nothing is cached.
                return null;
            }
            view = rootView.findViewById(id);
            // A null lookup result is stored too, but get then returns null again, so the search
            // is simply repeated on the next call.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    // Stores the slider's text size when the user stops dragging it.
    final class TextSizeListener extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        private final DownloadViewModel viewModel;

        TextSizeListener(DownloadViewModel downloadViewModel) {
            // Arity 0 matches Function0, since invoke takes no arguments.
            super(0);
            this.viewModel = downloadViewModel;
        }

        @Override
        public Object invoke() {
            // Position times 100 is truncated toward zero, so 0.456 stores 45.
            int textSize = (int) (((FluidSlider) MenuFragment.this.findViewCached(com.ellerel.topdownload.R.id.fluidSlider)).getPosition() * 100);
            AppSettings.instance.prefs.edit().putInt("textSize", textSize).apply();
            // The same value goes to the shared view model's counter, so observers of the
            // activity's DownloadViewModel see the new size.
            viewModel.counter.setValue(textSize);
            return kotlin.Unit.INSTANCE;
        }
    }
}
