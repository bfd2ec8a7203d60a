// Stand-in for the seller backend: the URL stream handlers that send the app's http(s) requests
// to *.example hosts to the stand-in named by the backend.address property, over plain http.
package backend;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

class Redirect implements URLStreamHandlerFactory {
    // made before the factory is installed, so they keep the JDK's handlers
    private final URL http = new URL("http://localhost/"), https = new URL("https://localhost/");

    Redirect() throws MalformedURLException {
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        final URL jdk = "http".equals(protocol) ? http : "https".equals(protocol) ? https : null;
        if (jdk == null) return null;
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return openConnection(u, null);
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                String address = System.getProperty(SellerBackend.ADDRESS);
                if (address != null && u.getHost().endsWith(".example"))
                    return new URL(http, "http://" + address + u.getFile()).openConnection(Proxy.NO_PROXY);
                URL real = new URL(jdk, u.toExternalForm());
                return proxy == null ? real.openConnection() : real.openConnection(proxy);
            }

            @Override
            protected int getDefaultPort() {
                return jdk.getDefaultPort();
            }
        };
    }
}
