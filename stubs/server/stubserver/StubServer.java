// Base of the stub servers that stand in for the app's services on this machine (okhttp's mockwebserver).
package stubserver;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs a MockWebServer on 127.0.0.1 whose every request is answered by {@link #answer}, one at a
 * time.
 */
public abstract class StubServer {

    private final MockWebServer server = new MockWebServer();

    protected StubServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (StubServer.this) {
                    return answer(request);
                }
            }
        });
    }

    protected abstract MockResponse answer(RecordedRequest request);

    protected static String read(String dataFile) throws IOException {
        return new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The root URL, ending in "/", that the app's service factory setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
