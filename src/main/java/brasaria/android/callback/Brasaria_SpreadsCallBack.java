/*
 * Implemented by the game; value is varargs, so a command may report any number of strings,
 * including none.
 */
package brasaria.android.callback;

/**
 * Results of the channel's spread commands (shares, friends, SkuDetails): key names the command.
 */
public interface Brasaria_SpreadsCallBack {

	public void Brasaria_Spreads(String key, String... value);
}
