// Stand-in for the estate's SOAP web service (soapapp.example, soap.example, api.example), which
// can't be had here: an HTTPS server on port 443 that answers the app's .NET-style SOAP 1.1 calls
// login, GetPushMessagesCount and updateDeviceID from the accounts and push messages in a plain
// data file (estate.txt beside it), and records the device ids it is sent. Any other call is a
// SOAP fault. Its certificate comes from javax.net.ssl.keyStore; the names reach it through the
// app JVM's hosts file (hosts beside it).
package estate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.SSLContext;
import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EstateService {
    public static final String DATA = "stubs/estate/estate.txt";
    /** The device token last sent for each login id. */
    public static final Map<String, String> devices = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, Integer> messageCounts = new HashMap<String, Integer>();
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : DATA);
        System.out.println("Estate service stand-in listening on https port 443");
    }

    public static synchronized void start(String dataFile) throws Exception {
        if (server != null) {
            return;
        }
        passwords.clear();
        messageCounts.clear();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] field = line.trim().split("\\s+", 3);
            if (field[0].equals("account")) {
                passwords.put(field[1], field[2]);
            } else if (field[0].equals("message")) {
                messageCounts.merge(field[1], 1, Integer::sum);
            }
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", EstateService::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        SoapEnvelope reply = new SoapEnvelope(SoapEnvelope.VER11);
        int status = 200;
        try {
            SoapEnvelope request = new SoapEnvelope(SoapEnvelope.VER11);
            request.parse(exchange.getRequestBody());
            Map<String, String> args = new HashMap<String, String>();
            for (Node n = request.bodyIn.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    args.put(n.getLocalName(), n.getTextContent());
                }
            }
            String method = request.bodyIn.getLocalName();
            reply.bodyOut = "<" + method + "Response xmlns=\"" + request.bodyIn.getNamespaceURI() + "\"><" + method
                    + "Result>" + answer(method, args) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            reply.bodyOut = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;")
                    + "</faultstring></soap:Fault>";
        }
        byte[] body = reply.write().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(String method, Map<String, String> args) {
        String loginId = args.get("login_id");
        switch (method) {
            case "login":
                return String.valueOf(passwords.containsKey(loginId) && passwords.get(loginId).equals(args.get("userPassword")));
            case "GetPushMessagesCount":
                return String.valueOf(messageCounts.getOrDefault(loginId, 0));
            case "updateDeviceID":
                devices.put(loginId, args.get("res_device_token"));
                System.out.println("Device " + args.get("res_device_token") + " (" + args.get("device_type") + ", "
                        + args.get("lang") + ") recorded for " + loginId);
                return "true";
            default:
                throw new IllegalArgumentException("Server did not recognize the method " + method);
        }
    }
}
