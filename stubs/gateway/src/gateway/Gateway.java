// Stand-in operator gateway: one program on one localhost port serving the Parlay X SOAP services
// (/parlayx/<Service>) and the REST APIs (/rest/...), with the handsets of stubs/gateway/handsets.txt.
// Usage: Gateway <port> <SOAP user> <SOAP password> <REST access token>
package gateway;

import com.sun.jersey.api.container.ContainerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.multipart.impl.MultiPartReaderServerSide;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class Gateway {

    public final Network network;
    private final HttpServer server;

    public Gateway(int port, String user, String password, String accessToken, String handsetsFile) throws Exception {
        network = new Network(handsetsFile);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        DefaultResourceConfig rest = new DefaultResourceConfig(MultiPartReaderServerSide.class);
        rest.getSingletons().add(new RestApi(network, accessToken));
        rest.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
        server.createContext("/rest", ContainerFactory.createContainer(HttpHandler.class, rest));
        ParlayX.publish(server, network, user, password);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        Gateway gateway = new Gateway(Integer.parseInt(args[0]), args[1], args[2], args[3], "stubs/gateway/handsets.txt");
        System.out.println("Gateway listening on http://localhost:" + gateway.port() + "/");
    }
}
