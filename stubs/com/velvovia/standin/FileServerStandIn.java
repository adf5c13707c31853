// A stand-in for the app's remote file server (GlobalUtilitiesVars.onlineFileServer): a small HTTP
// server on this machine that serves the files of a folder (stubs/files/ by default) at their
// relative paths, e.g. /MickecastApi/AppsResources/CAA/es/Cantado/MQ/c001.mp3. Missing files give 404.
package com.velvovia.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;

/**
 * Answers GET and HEAD with Content-Length, ETag and Accept-Ranges, and a single "Range: bytes=a-b"
 * (also "a-" and "-n") with 206, as the file downloader library asks for them.
 */
public class FileServerStandIn extends LoopbackServer {
    public static final int DEFAULT_PORT = 8094;

    private final File root;

    public FileServerStandIn() {
        this(new File("stubs/files"));
    }

    public FileServerStandIn(File root) {
        super("/");
        this.root = root;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            boolean head = method.equals("HEAD");
            if (!head && !method.equals("GET")) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            File file = new File(root, path).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long length = file.length();
            long from = 0;
            long to = length - 1;
            int status = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
                String[] parts = range.substring(6).trim().split("-", -1);
                if (parts[0].isEmpty()) {
                    from = Math.max(0, length - Long.parseLong(parts[1].trim()));
                } else {
                    from = Long.parseLong(parts[0].trim());
                    if (!parts[1].trim().isEmpty()) {
                        to = Math.min(to, Long.parseLong(parts[1].trim()));
                    }
                }
                if (from >= length || from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            long count = to - from + 1;
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("ETag", "\"" + length + "-" + file.lastModified() + "\"");
            if (head) {
                exchange.getResponseHeaders().set("Content-Length", Long.toString(count));
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            // A zero-length body must be sent as -1, since 0 means "chunked" to HttpServer.
            exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
                in.seek(from);
                byte[] buffer = new byte[8192];
                while (count > 0) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    count -= read;
                }
            }
        } catch (NumberFormatException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    /**
     * Arguments: [port (default 8094; 0 = any free port)] [folder (default stubs/files)].
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        FileServerStandIn fileServer = args.length > 1 ? new FileServerStandIn(new File(args[1])) : new FileServerStandIn();
        System.out.println("File server stand-in at " + fileServer.start(port));
    }
}
