// Stand-in for the company's backend (the "gateway") and the other web services the app calls by name.
// In-memory data, seeded at start; each part registers the commands its jobs send (key "i", or "m" for GETs).
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Gateway {
    public interface Handler { Object handle(Req r) throws Exception; }

    public final Store store = new Store();
    public final Map<String, Handler> commands = new HashMap<>();
    final Map<String, Handler> pages = new HashMap<>();
    private HttpServer server;

    /** Registers a gateway command, answered when the request's "i" (or "m") names it. */
    public void command(String name, Handler h) { commands.put(name, h); }

    /** Registers an address answered by its last path segment (e.g. "seturl.ashx"). */
    public void page(String fileName, Handler h) { pages.put(fileName.toLowerCase(), h); }

    public static Gateway start(int port) throws Exception {
        Gateway g = new Gateway();
        Seed.seed(g.store);
        Core.register(g); Shared.register(g); Sysconfig.register(g); Customers.register(g);
        Contacts.register(g); Invoicing.register(g); Finance.register(g); Logs.register(g);
        Journals.register(g); Workflow.register(g); Knowledge.register(g); Notices.register(g);
        Charts.register(g); Mapsign.register(g); Misc.register(g);
        g.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        g.server.createContext("/", g::serve);
        g.server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        g.server.start();
        return g;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The gateway address the app stores: http://127.0.0.1:port/tel/phonenew.aspx */
    public String url() { return "http://127.0.0.1:" + port() + "/tel/phonenew.aspx"; }

    private void serve(HttpExchange ex) {
        int status = 200;
        Object out;
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders().getFirst("Host"),
                    buf.toByteArray());
            String path = r.path;
            String file = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            Handler h = pages.get(file);
            if (h == null && r.p.containsKey("i")) h = commands.get(r.s("i"));
            if (h == null && r.p.containsKey("m")) h = commands.get(r.s("m"));
            if (h == null && path.startsWith("/uploadfiles/")) h = pages.get("/uploadfiles/");
            if (h == null) h = pages.get("*" + path.substring(path.lastIndexOf('.') + 1).toLowerCase());
            if (h == null) {
                status = 404;
                out = Reply.code(0, "unknown request " + path + " " + r.p.get("i"));
                System.err.println("gateway: no handler for " + ex.getRequestURI() + " i=" + r.p.get("i"));
            } else {
                synchronized (store) { out = h.handle(r); }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Reply.code(0, String.valueOf(e));
        }
        try {
            byte[] b = (out instanceof byte[]) ? (byte[]) out
                    : (out instanceof String ? (String) out : Reply.json(out)).getBytes(StandardCharsets.UTF_8);
            String type = out instanceof String && ((String) out).startsWith("<") ? "text/html" : "text/plain";
            ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ex.close();
    }

    public static void main(String[] args) throws Exception {
        Gateway g = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("gateway stand-in at " + g.url());
    }
}
