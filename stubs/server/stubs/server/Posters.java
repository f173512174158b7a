/*
 * Part of the backend stand-in (see StubServer): the invite posters. "getInvitePoster" keeps the
 * poster asked for (its type, the QR code's content, the org's id, name and logo) and answers its
 * picture's OSS path ("posterUrl"), which the stand-in serves under Config.ossBaseUrl. The stand-in
 * composes no artwork (a renderer is not rebuilt): the picture is the QR code of the content asked.
 * It serves the platform's pictures, files under stubs/server/data/poster, the same way, and, as the
 * file store, keeps each file the app puts there (FileUploadHelper.putFile) under its key and serves it.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Posters {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final int SIZE = 300;
    /** OSS path -> bytes of the pictures made and the files put. */
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();

    private Posters() {
    }

    /** The invite poster asked for, kept as "inviteposter"; null when the call is another. */
    static JsonNode serve(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) throws IOException {
        if (!call.name.equals("getInvitePoster")) return null;
        long id = StubServer.nextId();
        String path = "poster/invite/" + id + ".png";
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(String.valueOf(call.param("qrCode")), BarcodeFormat.QR_CODE, SIZE, SIZE);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        PICTURES.put(path, png.toByteArray());
        ObjectNode poster = NODES.objectNode().put("id", id);
        for (String key : new String[]{"posterType", "qrCode", "orgId", "orgName", "logo"}) poster.put(key, call.param(key));
        poster.put("posterUrl", path);
        synchronized (stores) {
            stores.computeIfAbsent("inviteposter", k -> new LinkedHashMap<>()).put(id, poster);
        }
        return poster;
    }

    /** GET of a picture made, put or of the platform's, under the OSS address "/oss/"; a PUT keeps the file. */
    static void picture(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/oss/".length());
        if (exchange.getRequestMethod().equals("PUT")) {
            PICTURES.put(path, exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        byte[] bytes = PICTURES.get(path);
        File file = bytes == null ? StubServer.dataFile(path) : null;
        if (file != null) bytes = Files.readAllBytes(file.toPath());
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
