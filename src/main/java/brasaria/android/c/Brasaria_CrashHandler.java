/*
 * Installs itself as the process-wide default uncaught-exception handler and, on a crash, writes a
 * text report to the app's private files folder before passing the exception on to the handler it
 * replaced. getInstance gives the one shared instance. init must run before a crash for any report
 * to exist, since without a context writeCrash returns null. A failure while writing is only
 * logged and never stops the hand-off.
 */
package brasaria.android.c;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import brasaria.tools.android.logs.Logs;

/**
 * The app's uncaught-exception handler. A crash is written to files/crash/crash-&lt;millis&gt;.txt
 * (time, thread name and stack trace), then handed on to the handler that was the default before
 * init.
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "Brasaria_CrashHandler";
	private static final String CRASH_DIR = "crash";

	/**
	 * Created lazily by getInstance, which is synchronized so two threads never create two
	 * instances.
	 */
	private static Brasaria_CrashHandler mInstance;

	private Context mContext;
	/**
	 * The default handler found when init installed this one; it may be null.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Brasaria_CrashHandler() {
	}

	public static synchronized Brasaria_CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_CrashHandler();
		}
		return mInstance;
	}

	/**
	 * Becomes the default uncaught-exception handler, keeping the previous one. Calling it again
	 * only updates the context.
	 */
	public synchronized void init(Context context) {
		if (context != null) {
			// Keeps the application context rather than the one given, so the handler never holds
			// on to an activity; the given context is used only when it has no application
			// context.
			Context app = context.getApplicationContext();
			mContext = app != null ? app : context;
		}
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would record this handler as its own predecessor, and
		// uncaughtException would hand the crash to itself.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File file = writeCrash(thread, ex);
			Logs.i("info", TAG + " crash written to " + (file == null ? "nothing" : file.getAbsolutePath()) + ": " + ex);
		} catch (Throwable t) {
			Logs.i("info", TAG + " writing the crash failed: " + t);
		}
		Thread.UncaughtExceptionHandler next = mDefaultHandler;
		// With no earlier handler the method simply returns after writing.
		if (next != null && next != this) {
			next.uncaughtException(thread, ex);
		}
	}

	/** Writes the crash file; returns it, or null when there is no context or folder. */
	private File writeCrash(Thread thread, Throwable ex) throws Exception {
		Context ctx = mContext;
		if (ctx == null || ex == null) {
			return null;
		}
		File dir = new File(ctx.getFilesDir(), CRASH_DIR);
		// mkdirs runs only when the folder is missing; if it cannot be created the result is null,
		// not an exception.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		long now = System.currentTimeMillis();
		File file = new File(dir, "crash-" + now + ".txt");
		Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		PrintWriter pw = new PrintWriter(w);
		try {
			// Locale.US keeps the digits and layout the same whatever the device language; Z adds
			// the zone offset, such as +0800.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(new Date(now));
			pw.println("time: " + time + " (" + now + ")");
			pw.println("thread: " + (thread == null ? "unknown" : thread.getName()));
			pw.println();
			ex.printStackTrace(pw);
			pw.flush();
		} finally {
			// Closing the PrintWriter also closes the writer and file stream beneath it, even when
			// printing throws.
			pw.close();
		}
		return file;
	}
}
