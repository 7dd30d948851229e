package brasaria.android.opservice;

/**
 * Customer service. (Body: remaining-calls issue.)
 */
public class Brasaria_OpService_Entry {
	private static final Brasaria_OpService_Entry mEntry = new Brasaria_OpService_Entry();

	public static Brasaria_OpService_Entry getInstance() {
		return mEntry;
	}

	public void EnterServiceQuestion() {
	}
}
