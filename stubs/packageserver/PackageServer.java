/*
 * Builds every package zip and its MD5 text in memory in the constructor, before the server
 * starts, so a request only looks up its exact path in a map, and any other path gets a 404 with
 * no body. The hash is padded to 32 hex digits with leading zeros and ends in a newline. Port 0
 * takes a free port, which getBaseUrl then reports.
 */
package packageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the Bible package server, on a loopback port: serves /_package_CODE.0, a zip of
 * CODE/old_testament/BOOK_CC (929 chapters) and CODE/new_testament/BOOK_CC (260 chapters) with one
 * placeholder verse a line, and /_package_CODE.0.md5, its hash, for each code it was given.
 * PackageDownloadTask reaches it through the system property "caixinhapromessas.packageUrl".
 * Run alone: java packageserver.PackageServer [port], which serves jfa and kjv.
 */
public class PackageServer {

    public static final String URL_PROPERTY = "caixinhapromessas.packageUrl";

    /** Verse lines in every chapter file. */
    public static final int VERSES = 30;

    private static final String[] OLD_BOOKS = {"GENESIS:50", "EXODO:40", "LEVITICO:27", "NUMEROS:36",
            "DEUTERONOMIO:34", "JOSUE:24", "JUIZES:21", "RUTE:4", "I_SAMUEL:31", "II_SAMUEL:24", "I_REIS:22",
            "II_REIS:25", "I_CRONICAS:29", "II_CRONICAS:36", "ESDRAS:10", "NEEMIAS:13", "ESTER:10", "JO:42",
            "SALMOS:150", "PROVERBIOS:31", "ECLESIASTES:12", "CANTICOS:8", "ISAIAS:66", "JEREMIAS:52",
            "LAMENTACOES:5", "EZEQUIEL:48", "DANIEL:12", "OSEIAS:14", "JOEL:3", "AMOS:9", "OBADIAS:1", "JONAS:4",
            "MIQUEIAS:7", "NAUM:3", "HABACUQUE:3", "SOFONIAS:3", "AGEU:2", "ZACARIAS:14", "MALAQUIAS:4"};
    private static final String[] NEW_BOOKS = {"MATEUS:28", "MARCOS:16", "LUCAS:24", "JOAO:21", "ATOS:28",
            "ROMANOS:16", "I_CORINTIOS:16", "II_CORINTIOS:13", "GALATAS:6", "EFESIOS:6", "FILIPENSES:4",
            "COLOSSENSES:4", "I_TESSALONICENSES:5", "II_TESSALONICENSES:3", "I_TIMOTEO:6", "II_TIMOTEO:4", "TITO:3",
            "FILEMOM:1", "HEBREUS:13", "TIAGO:5", "I_PEDRO:5", "II_PEDRO:3", "I_JOAO:5", "II_JOAO:1", "III_JOAO:1",
            "JUDAS:1", "APOCALIPSE:22"};

    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();

    public PackageServer(int port, String... codes) throws Exception {
        for (String code : codes) {
            byte[] zip = buildPackage(code);
            String name = "/_package_" + code + ".0";
            files.put(name, zip);
            String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)).toString(16);
            files.put(name + ".md5", (String.format("%32s", md5).replace(' ', '0') + "\n").getBytes(StandardCharsets.US_ASCII));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The base URL that package file names are appended to. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = files.get(exchange.getRequestURI().getPath());
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] buildPackage(String code) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(code + "/"));
            addTestament(zip, code + "/old_testament/", OLD_BOOKS);
            addTestament(zip, code + "/new_testament/", NEW_BOOKS);
        }
        return bytes.toByteArray();
    }

    private static void addTestament(ZipOutputStream zip, String folder, String[] books) throws IOException {
        zip.putNextEntry(new ZipEntry(folder));
        for (String book : books) {
            String stem = book.substring(0, book.indexOf(':'));
            int chapters = Integer.parseInt(book.substring(book.indexOf(':') + 1));
            for (int chapter = 1; chapter <= chapters; chapter++) {
                String name = stem + (chapter < 10 ? "_0" : "_") + chapter;
                zip.putNextEntry(new ZipEntry(folder + name));
                StringBuilder text = new StringBuilder();
                for (int verse = 1; verse <= VERSES; verse++) {
                    text.append(name).append(", verse ").append(verse).append(".\n");
                }
                zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        PackageServer server = new PackageServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "jfa", "kjv");
        System.out.println("Serving packages at " + server.getBaseUrl());
    }
}
