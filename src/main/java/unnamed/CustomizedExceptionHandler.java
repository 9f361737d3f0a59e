package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to a file in the given folder, then hands the
 * exception on to the handler that was installed before.
 */
public class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final String localPath;

    public CustomizedExceptionHandler(String localPath) {
        this.localPath = localPath;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(localPath, "crash_" + System.currentTimeMillis() + ".txt")));
            throwable.printStackTrace(writer);
            writer.close();
        } catch (Exception ignore) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
