/*
 * Stand-in for the league server, which can't be had here. It is not part of the program: it lets
 * GameActions.uploadResults, postResults and pingUrl talk to a server on this machine.
 *
 *     java stubs/LeagueServer.java PORT
 *
 * It listens on 127.0.0.1:PORT. A POST is read as the multipart upload that postResults sends:
 * "jbb" must be 1, "u" is the Base64 of the user name, "users_file" must be a zip. The answer page
 * holds <!-- UPLOAD SUCCESS: ... --> naming the user, the file and its entries, or
 * <!-- UPLOAD FAILURE: ... --> saying what was wrong. Any GET is answered with a short page.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LeagueServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", LeagueServer::handle);
        server.start();
        System.out.println("League server stand-in on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange ex) {
        try {
            String comment;
            if ("POST".equals(ex.getRequestMethod())) {
                comment = upload(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            } else {
                comment = "<!-- LEAGUE SERVER -->";
            }
            byte[] page = ("<html><body>\n" + comment + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(200, page.length);
            OutputStream out = ex.getResponseBody();
            out.write(page);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** The upload's answer, as the comment the client looks for. */
    static String upload(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b == -1) {
            return failure("not a multipart upload");
        }
        Map<String, byte[]> fields = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        byte[] delimiter = ("--" + contentType.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos != -1) {
            int start = pos + delimiter.length;
            int next = indexOf(body, delimiter, start);
            if (next == -1) {
                break;
            }
            String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd != -1) {
                String headers = part.substring(0, headerEnd);
                String name = attribute(headers, "name");
                // the part's data runs to the CRLF before the next delimiter
                int dataStart = start + headerEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2);
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                if (name != null) {
                    fields.put(name, data);
                    String file = attribute(headers, "filename");
                    if (file != null) {
                        fileNames.put(name, file);
                    }
                }
            }
            pos = next;
        }
        if (!"1".equals(text(fields.get("jbb")))) {
            return failure("jbb must be 1");
        }
        if (fields.get("u") == null) {
            return failure("no league user given");
        }
        String user;
        try {
            user = new String(Base64.getDecoder().decode(text(fields.get("u"))), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return failure("user name is not Base64");
        }
        byte[] zip = fields.get("users_file");
        if (zip == null) {
            return failure("no users_file sent");
        }
        List<String> entries = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                entries.add(e.getName());
            }
        } catch (Exception e) {
            return failure("users_file is not a zip: " + e.getMessage());
        }
        if (entries.isEmpty()) {
            return failure("users_file is not a zip or is empty");
        }
        return "<!-- UPLOAD SUCCESS: " + user + " sent " + fileNames.get("users_file") + " with " + String.join(", ", entries) + " -->";
    }

    static String failure(String why) {
        return "<!-- UPLOAD FAILURE: " + why + " -->";
    }

    static String text(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.ISO_8859_1).trim();
    }

    static String attribute(String headers, String name) {
        int i = headers.indexOf("; " + name + "=\"");
        if (i == -1) {
            return null;
        }
        int start = i + name.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = from; i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }
}
