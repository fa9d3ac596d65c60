// Stand-in for the forgotten-PIN mail server, which can't be had here (see the README).
package mailstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's forgotten-PIN mail server, which can't be had here. It listens on the
 * loopback address only. For each POST it reads the JSON body {"email": ..., "password": ...},
 * "sends" the mail by appending a line with the address and the PIN to its outbox file, and answers
 * {"status":"true"}; a body without a well-formed address gets {"status":"false"}.
 *
 * Run: java stubs/mail/mailstub/MailServer.java PORT OUTBOX, then point
 * AppConstants.URL_FORGOT_PWD at http://127.0.0.1:PORT/sendmail.
 */
public class MailServer {

    private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final HttpServer server;
    private final File outbox;

    public MailServer(int port, File outbox) throws IOException {
        this.outbox = outbox;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String status = "false";
        if ("POST".equals(exchange.getRequestMethod())) {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String email = field(body, "email");
            String password = field(body, "password");
            if (email != null && ADDRESS.matcher(email).matches()) {
                synchronized (this) {
                    try (Writer writer = new FileWriter(outbox, StandardCharsets.UTF_8, true)) {
                        writer.write("to=" + email + " pin=" + password + "\n");
                    }
                }
                status = "true";
            }
        }
        byte[] answer = ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * The string value of a top-level JSON field, its escapes undone, or null when it has none.
     */
    static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    public static void main(String[] args) throws IOException {
        MailServer server = new MailServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("mail stand-in on http://127.0.0.1:" + server.getPort() + "/sendmail, outbox " + args[1]);
    }
}
