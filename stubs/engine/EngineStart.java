import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.bellalor.dzm2.GameHost;
import com.utils.core.SDKUtils;

import standin.server.SdkServer;

/**
 * Stand-in for the game engine at boot (the engine and its Lua bridge are the host's, not rebuilt
 * here): under Robolectric it starts the stand-in SDK server, launches AppActivity, calls what
 * the engine calls at boot (init, getSupportedMethods, login), prints every finish(code, content)
 * and the texts of the dialog then on screen, and ends. Run by `mvn -q -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineStart {

	@Test
	public void start() throws Exception {
		SdkServer server = new SdkServer().start();
		try {
			GameHost.startInitialized();
			SDKUtils.init(new HashMap<>());
			GameHost.awaitResult(0);
			System.out.println("getSupportedMethods -> " + SDKUtils.getSupportedMethods(new HashMap<>()));
			SDKUtils.login(new HashMap<>());
			GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
			for (String r : GameHost.results()) {
				System.out.println("finish(" + r.replaceFirst("\\|", ", ") + ")");
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			System.out.println("on screen: " + dialog.getClass().getSimpleName());
			print(dialog.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		} else if (view.getContentDescription() != null) {
			System.out.println("  [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
