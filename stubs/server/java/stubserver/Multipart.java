// Part of the stand-in backend: reads multipart/form-data bodies (uploads) into fields and files.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Multipart {

    public static class Part {
        public String name;
        public String filename;
        public byte[] content;
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void parse(StubServer.Req r) {
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        byte[] boundary = ("--" + r.contentType.substring(b + 9).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2; // CRLF after the boundary
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            Matcher fm = FILENAME.matcher(headers);
            // 名字里可能嵌着 filename（photos"; filename="x.jpg）
            Matcher nm = NAME.matcher(headers);
            part.name = nm.find() ? nm.group(1) : "";
            part.filename = fm.find() ? fm.group(1) : null;
            part.content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            if (part.filename == null) {
                List<String> list = r.params.get(part.name);
                if (list == null) {
                    list = new ArrayList<>();
                    r.params.put(part.name, list);
                }
                list.add(new String(part.content, StandardCharsets.UTF_8));
            } else {
                String key = part.name;
                while (r.files.containsKey(key)) {
                    key = key + "+";
                }
                r.files.put(key, part);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
