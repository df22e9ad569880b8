// Stand-in for the app's theme and download server (themes-server.example, www.themes-server.example,
// content.example), which can't be had here: the SOAP 1.1 lists that ThemeFetcher asks for and the
// files the app fetches, all computed from a data folder. Start: java stubs/server/localserver/LocalServer.java [port] [dataDir]
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

/** Answers the SOAP calls at the two .asmx paths and serves every other path from the data folder. */
public class LocalServer {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, data);
        System.out.println("Serving " + data.getAbsolutePath() + " on port " + port);
    }

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().endsWith(".asmx")) {
                    soap(exchange, data);
                } else {
                    file(exchange, data);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static void file(HttpExchange exchange, File data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(data, path);
        if (path.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /** Reads the call's method and parameters by local name and answers an ASMX ArrayOfString, or a soap:Fault. */
    static void soap(HttpExchange exchange, File data) throws IOException {
        String method = null, namespace = null, xml;
        Map<String, String> params = new HashMap<>();
        List<String> list = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
            for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && method == null) {
                    method = n.getLocalName();
                    namespace = n.getNamespaceURI();
                    for (Node p = n.getFirstChild(); p != null; p = p.getNextSibling()) {
                        if (p instanceof Element) params.put(p.getLocalName(), p.getTextContent());
                    }
                }
            }
            list = answer(new File(data, exchange.getRequestURI().getPath()).getName(), method, params, data);
        } catch (Exception e) {
            method = null;
        }
        if (list == null) {
            xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>cannot answer " + escape(String.valueOf(method))
                    + "</faultstring></soap:Fault>";
        } else {
            StringBuilder items = new StringBuilder();
            for (String s : list) items.append("<string>").append(escape(s)).append("</string>");
            String result = items.length() == 0 ? "<" + method + "Result/>" : "<" + method + "Result>" + items + "</" + method + "Result>";
            xml = "<" + method + "Response xmlns=\"" + escape(namespace) + "\">" + result + "</" + method + "Response>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + xml
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(list == null ? 500 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The list a method of a service answers, or null for a method the service doesn't have. */
    static List<String> answer(String service, String method, Map<String, String> params, File data) throws IOException {
        List<String> list = new ArrayList<>();
        File themes = new File(data, "myphotokeyboard");
        if (service.equals("ws_myphotokeyboard.asmx") && method.equals("get_sc_as_asked")) {
            // a theme's screenshots: the files in sc/<package id>/, served under /myphotokeyboard/sc/
            String id = params.get("packagename");
            for (String file : files(new File(themes, "sc/" + id))) list.add(id + "/" + file);
            return list;
        }
        if (service.equals("ws_myphotokeyboard.asmx")) {
            // the themes: one <package id>.png thumbnail each, named in names.txt; the time zone picks no other list
            Properties names = new Properties();
            File namesFile = new File(themes, "names.txt");
            if (namesFile.isFile()) {
                try (Reader in = new InputStreamReader(new FileInputStream(namesFile), StandardCharsets.UTF_8)) {
                    names.load(in);
                }
            }
            boolean ids = method.equals("get_url_as_asked") || method.equals("get_url_by_timezone");
            if (!ids && !method.equals("get_name_as_asked") && !method.equals("get_name_by_timezone")) return null;
            for (String file : files(themes)) {
                if (!file.endsWith(".png")) continue;
                String id = file.substring(0, file.length() - 4);
                list.add(ids ? id : names.getProperty(id, id));
            }
            return list;
        }
        if (!service.equals("ws_keyboarddictionary.asmx") || !method.equals("get_url_as_asked")) return null;
        String kind = params.get("subcategory");
        File dir = new File(data, "keyboarddictionary/" + kind);
        for (String file : files(dir)) {
            String bare = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
            if (kind.equals("dictionary") || kind.equals("video")) {
                list.add(bare);
            } else if (kind.equals("sticker")) {
                // name,title,file: the title is the number of stickers in the pack
                int count = 0;
                try (ZipFile zip = new ZipFile(new File(dir, file))) {
                    count = (int) zip.stream().filter(e -> e.getName().endsWith(".png") && !e.getName().endsWith("/small_thumb.png")).count();
                }
                list.add(bare + "," + count + "," + file);
            } else {
                list.add(file);
            }
        }
        return list;
    }

    static String[] files(File dir) {
        String[] files = dir.list((d, name) -> new File(d, name).isFile());
        if (files == null) return new String[0];
        Arrays.sort(files);
        return files;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
