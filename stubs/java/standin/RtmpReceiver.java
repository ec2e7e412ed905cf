// Stand-in RTMP server: listens on 127.0.0.1 and counts the connections and bytes that arrive
// (what the native stand-in library "rtmp" writes). Stand-in API servers hand out publish
// addresses on it through the system property standin.rtmp = "127.0.0.1:<port>".
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class RtmpReceiver {
    private final ServerSocket mServer;
    private final AtomicInteger mConnections = new AtomicInteger();
    private final AtomicLong mBytes = new AtomicLong();
    private final Thread mAcceptor;

    private RtmpReceiver(int port) throws IOException {
        mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        mAcceptor = new Thread(this::accept, "RtmpReceiver");
        mAcceptor.setDaemon(true);
        mAcceptor.start();
    }

    /** port 0 takes any free port. */
    public static RtmpReceiver start(int port) throws IOException {
        return new RtmpReceiver(port);
    }

    public int port() {
        return mServer.getLocalPort();
    }

    public int connections() {
        return mConnections.get();
    }

    public long bytes() {
        return mBytes.get();
    }

    /** Returns once the port no longer takes connections (the socket closes when accept() has returned). */
    public void close() throws IOException {
        mServer.close();
        try {
            mAcceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void accept() {
        try {
            while (true) {
                final Socket s = mServer.accept();
                mConnections.incrementAndGet();
                Thread t = new Thread(() -> read(s), "RtmpReceiver-conn");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
        }
    }

    private void read(Socket s) {
        byte[] buf = new byte[8192];
        try (Socket c = s; InputStream in = c.getInputStream()) {
            for (int n; (n = in.read(buf)) > 0; ) {
                mBytes.addAndGet(n);
            }
        } catch (IOException ignored) {
        }
    }
}
