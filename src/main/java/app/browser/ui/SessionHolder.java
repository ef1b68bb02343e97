package app.browser.ui;

import app.player.PlayerSwitcher;

/**
 * Pairs a setter and a getter for one PlayerSwitcher value.
 */
public interface SessionHolder
{
	void setPlayerSwitcher(PlayerSwitcher state);

	PlayerSwitcher getPlayerSwitcher();
}
