package app.browser.ui;

import app.player.PlayerSwitcher;

/**
 * Pairs a setter and a getter for one PlayerSwitcher state value.
 */
public interface SessionHolder
{
	void setState(PlayerSwitcher state);

	PlayerSwitcher getState();
}
