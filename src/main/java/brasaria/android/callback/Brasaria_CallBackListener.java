/*
 * Implemented by the game: one success and one failure method each for init, login and logout,
 * plus notices for exit and account switching; the login and switch methods carry the session's
 * tokenID and the user as text.
 */
package brasaria.android.callback;

/**
 * Account and lifecycle results that the SDK reports to the game.
 */
public interface Brasaria_CallBackListener {

	public void Brasaria_InitSuccess();

	public void Brasaria_InitFail(int failCode);

	public void Brasaria_LoginSuccess(String tokenID, String userInfo);

	public void Brasaria_LoginFail(int failCode);

	public void Brasaria_LogoutSuccess();

	public void Brasaria_LogoutFail(int faileCode);

	public void Brasaria_ExitGame();

	public void Brasaria_SwitchingAccount(boolean isSwitch, String tokenID, String userInfo);
}
