package app.browser.tabs;

import b.g.b.b.a0;
import b.g.b.b.h1.j0;
import b.g.b.b.m0;
import b.g.b.b.o0;
import b.g.b.b.p0;
import b.g.b.b.w0;

/**
 * Player events are forwarded to the default handlers, except errors, whose stack trace is
 * printed.
 */
public final class PlayerEventListener implements p0.a {
    @Override
    public void B(j0 trackGroups, b.g.b.b.j1.h_2 trackSelections) {
        o0.m(this, trackGroups, trackSelections);
    }

    @Override
    public void E(boolean z) {
        o0.j(this, z);
    }

    @Override
    public void G(m0 playbackParameters) {
        o0.c(this, playbackParameters);
    }

    @Override
    public void K(boolean loading) {
        o0.a(this, loading);
    }

    @Override
    public void c() {
        o0.i(this);
    }

    @Override
    public void e(int reason) {
        o0.d(this, reason);
    }

    @Override
    public void f(boolean playWhenReady, int playbackState) {
        o0.f(this, playWhenReady, playbackState);
    }

    @Override
    public void g(boolean z) {
        o0.b(this, z);
    }

    @Override
    public void h(int reason) {
        o0.g(this, reason);
    }

    @Override
    public void n(w0 timeline, Object manifest, int reason) {
        o0.l(this, timeline, manifest, reason);
    }

    @Override
    public void o(int reason) {
        o0.h(this, reason);
    }

    /**
     * Only playback errors get handling here: the stack trace is printed and playback is not
     * retried.
     */
    @Override
    public void p(a0 error) {
        error.printStackTrace();
    }

    @Override
    public void t(w0 timeline, int reason) {
        o0.k(this, timeline, reason);
    }
}
