package app.browser.tabs

import b.g.b.c.a.t.b_2
import b.g.b.c.a.t.c

/**
 * One shared instance; a ignores what it receives.
 */
class EmptyCallback : c {
    companion object {
        val instance = EmptyCallback()
    }

    override fun a(rewardItem: b_2) {
    }
}
