// A stand-in for the Minecraft server: loggers that print through Out, as "[Name] message".
package standin;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Records print as "[Name] message", with no time and with a level only from WARNING up, unlike a
 * server's console line, which shows both for every record.
 */
public final class Logs {
    private Logs() { }

    public static Logger of(String name) {
        Logger l = Logger.getLogger("standin." + name);
        if (l.getHandlers().length == 0) {
            l.setUseParentHandlers(false);
            l.addHandler(new Handler() {
                @Override public void publish(LogRecord r) {
                    String lvl = r.getLevel().intValue() >= Level.WARNING.intValue() ? r.getLevel().getName() + ": " : "";
                    String msg = r.getParameters() == null ? r.getMessage() : java.text.MessageFormat.format(r.getMessage(), r.getParameters());
                    Out.line("[" + name + "] " + lvl + msg);
                    if (r.getThrown() != null) r.getThrown().printStackTrace();
                }
                @Override public void flush() { }
                @Override public void close() { }
            });
        }
        return l;
    }
}
