// Stand-in for the vendor's servers (library download, liveness SOAP service, OCR SOAP service),
// which cannot be reached from here: one small HTTP server on 127.0.0.1 on a free port.
package com.zalrelin.szrs.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydadex.cplusplus.hllivenessdetection.Activity.HLLivenessDetectionActivity;
import com.sydadex.cplusplus.hllivenessdetection.Tools.HLOCRTool;
import com.sydadex.cplusplus.hllivenessdetection.Tools.HLSoLibraryUpdateManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class VendorServer {
    private static final String[] FRONT = {"name", "gender", "nationality", "birthYear", "birthMonth", "birthDay", "address", "cardId"};
    private static final String[] BACK = {"authority", "duration"};

    private final HttpServer http;
    private final Path root;
    private final Map<String, String> accounts;
    private final Map<String, String> card;
    public final String url;

    /**
     * GET serves the files under root; POST answers the SOAP calls of the accounts given
     * (accessNumber to password). The OCR service reads every card as the card given.
     */
    public VendorServer(Path root, Map<String, String> accounts, Map<String, String> card) throws IOException {
        this.root = root;
        this.accounts = accounts;
        this.card = card;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Starts the server with the app's own account, the files the build put in server.root and a
     * sample card, and points the app's settings at it.
     */
    public static VendorServer startForApp() throws IOException {
        Map<String, String> card = new LinkedHashMap<>();
        card.put("name", "张三");
        card.put("gender", "男");
        card.put("nationality", "汉");
        card.put("birthYear", "1990");
        card.put("birthMonth", "1");
        card.put("birthDay", "1");
        card.put("address", "北京市东城区示例路1号");
        card.put("cardId", "110101199001011234");
        card.put("authority", "北京市公安局东城分局");
        card.put("duration", "2015.01.01-2035.01.01");
        VendorServer server = new VendorServer(Paths.get(System.getProperty("server.root", "target/server-root")),
                Map.of("YOUR_ACCESS_NUMBER", "YOUR_PASSWORD"), card);
        HLSoLibraryUpdateManager.ipOfSoLib = server.url;
        HLLivenessDetectionActivity.url = server.url + "/faceservice/services/HLLivenessDetectionService";
        HLOCRTool.url = server.url + "/ocr/services/OcrService";
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (file.startsWith(root) && Files.isRegularFile(file)) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Document request = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody());
            Element body = (Element) request.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
            Element method = firstElement(body);
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            String answer;
            if (method.getLocalName().equals("doLivenessAndFaceRecognition")) {
                answer = liveness(params);
            } else if (method.getLocalName().equals("recognizeIdCard")) {
                answer = recognizeIdCard(params);
            } else {
                send(exchange, 500, "text/xml", fault("unknown method " + method.getLocalName()));
                return;
            }
            String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<ns:" + method.getLocalName() + "Response xmlns:ns=\"" + method.getNamespaceURI() + "\"><return>"
                    + escape(answer) + "</return></ns:" + method.getLocalName() + "Response></soap:Body></soap:Envelope>";
            send(exchange, 200, "text/xml;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/xml", fault(String.valueOf(e)));
        }
    }

    /**
     * resultcode 100 with livenessRes, score and the image as JPEG; 101 for a wrong signature, 102
     * for an image that does not decode. The score grows with the image's contrast; a flat image
     * is not taken as a live face.
     */
    private String liveness(Map<String, String> p) throws Exception {
        String image = p.getOrDefault("image", "");
        if (!signed(p, image + p.get("sfzh") + p.get("xm"))) {
            return "{\"resultcode\":\"101\"}";
        }
        BufferedImage picture = decode(image);
        if (picture == null) {
            return "{\"resultcode\":\"102\"}";
        }
        double sum = 0, squares = 0;
        int count = picture.getWidth() * picture.getHeight();
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                double grey = ((rgb >> 16 & 255) * 299 + (rgb >> 8 & 255) * 587 + (rgb & 255) * 114) / 1000.0;
                sum += grey;
                squares += grey * grey;
            }
        }
        double deviation = Math.sqrt(Math.max(0, squares / count - (sum / count) * (sum / count)));
        double score = Math.round(Math.min(100, deviation * 100 / 64) * 100) / 100.0;
        BufferedImage rgb = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(picture, 0, 0, null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpg", jpeg);
        return "{\"resultcode\":\"100\",\"livenessRes\":" + (score >= 10 ? 1 : 0) + ",\"score\":" + score
                + ",\"image\":\"" + Base64.getEncoder().encodeToString(jpeg.toByteArray()) + "\"}";
    }

    /**
     * resultcode 100 with the card's front fields for side 1 and its back fields for side 2, the
     * other side's keys empty; 101 for a wrong signature, 102 for a picture that does not decode,
     * 103 for another side.
     */
    private String recognizeIdCard(Map<String, String> p) throws Exception {
        String pic = p.getOrDefault("pic", "");
        String side = p.get("side");
        if (!signed(p, pic + p.get("orient") + side)) {
            return "{\"resultcode\":\"101\"}";
        }
        if (decode(pic) == null) {
            return "{\"resultcode\":\"102\"}";
        }
        if (!"1".equals(side) && !"2".equals(side)) {
            return "{\"resultcode\":\"103\"}";
        }
        StringBuilder json = new StringBuilder("{\"resultcode\":\"100\"");
        for (String key : FRONT) {
            json.append(",\"").append(key).append("\":\"").append(side.equals("1") ? card.get(key) : "").append('"');
        }
        for (String key : BACK) {
            json.append(",\"").append(key).append("\":\"").append(side.equals("2") ? card.get(key) : "").append('"');
        }
        return json.append('}').toString();
    }

    /** md5(accessNumber + password + rest) must be the request's md5 for a known account. */
    private boolean signed(Map<String, String> p, String rest) throws Exception {
        String password = accounts.get(p.get("accessNumber"));
        if (password == null) {
            return false;
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest((p.get("accessNumber") + password + rest).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 255));
        }
        return hex.toString().equals(p.get("md5"));
    }

    private static BufferedImage decode(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static byte[] fault(String message) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Server</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
