/*
 * Overrides findCachedViewById with a lazily created map from id to view. The first lookup of an
 * id calls findViewById and stores the result, and later lookups return the stored view. A stored
 * null counts as a miss, so that id is looked up again.
 */
package com.ellerel.downloadsdk.view.activities.gram;

import android.view.View;

import app.ui.main.MainActivity2;

import java.util.HashMap;

public final class NoHistoryActivity extends MainActivity2 {
  public HashMap viewCache12;

  @Override
  public View findCachedViewById(int id) {
    if (this.viewCache12 == null) {
      this.viewCache12 = new HashMap();
    }

    View cached = (View)this.viewCache12.get(id);
    View view;
    if (cached == null) {
      view = this.findViewById(id);
      this.viewCache12.put(id, view);
    } else {
      view = cached;
    }

    return view;
  }
}
