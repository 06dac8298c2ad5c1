// Build step for Debian's aapt (v1), which keeps the ids that the first commit's hand-kept R classes name.
//   java build/PublicIds.java ids <app res> <library res root> <out res> <R.java>...
//     copies the app's res to <out res> and adds values/public.xml (the R ids of each resource that
//     the app or a library defines) and values/ids.xml (the R ids that no file defines).
//   java build/PublicIds.java move <resources.ap_> <R source dir>
//     aapt v1 wants attr as the first type or none there, while R names anim as type 0x01: anim is
//     built at a free type slot and then moved to 0x01 in the table, the compiled XML and the R files.
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class PublicIds {
    static final int MOVED_SLOT = 0x16;

    public static void main(String[] args) throws IOException {
        if (args[0].equals("ids")) ids(args); else move(Paths.get(args[1]), Paths.get(args[2]));
    }

    static void ids(String[] args) throws IOException {
        Path res = Paths.get(args[1]), libs = Paths.get(args[2]), out = Paths.get(args[3]);
        Map<String, Integer> ids = new TreeMap<>();   // "type/field" -> id
        for (int i = 4; i < args.length; i++) {
            String type = null;
            for (String line : Files.readAllLines(Paths.get(args[i]))) {
                Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line);
                if (c.find()) { type = c.group(1); continue; }
                Matcher f = Pattern.compile("int (\\w+) = (\\d+);").matcher(line);
                if (f.find() && !"styleable".equals(type)) ids.put(type + "/" + f.group(1), Integer.valueOf(f.group(2)));
            }
        }
        if (Files.exists(out)) try (Stream<Path> s = Files.walk(out)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        Map<String, String> defined = new TreeMap<>();  // "type/field" -> resource name
        List<Path> files = new ArrayList<>();
        try (Stream<Path> s = Files.walk(res)) { s.filter(Files::isRegularFile).forEach(files::add); }
        for (Path p : files) {
            Path dest = out.resolve(res.relativize(p).toString());
            Files.createDirectories(dest.getParent());
            Files.copy(p, dest);
        }
        try (Stream<Path> s = Files.walk(libs)) { s.filter(Files::isRegularFile).forEach(files::add); }
        for (Path p : files) {
            String dir = p.getParent().getFileName().toString().split("-")[0];
            String file = p.getFileName().toString();
            if (dir.equals("values")) {
                Matcher m = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|integer|bool|fraction|array|plurals|attr|item)\\b([^>]*)>")
                        .matcher(Files.readString(p));
                while (m.find()) {
                    Matcher n = Pattern.compile("name=\"([^\"]+)\"").matcher(m.group(2));
                    if (!n.find() || n.group(1).startsWith("android:")) continue;
                    String tag = m.group(1), type = tag.endsWith("array") ? "array" : tag;
                    if (tag.equals("item")) {
                        Matcher t = Pattern.compile("type=\"([^\"]+)\"").matcher(m.group(2));
                        if (!t.find()) continue;
                        type = t.group(1);
                    }
                    defined.putIfAbsent(type + "/" + n.group(1).replace('.', '_'), n.group(1));
                }
            } else if (file.indexOf('.') > 0 && !file.startsWith(".")) {
                String name = file.substring(0, file.indexOf('.'));
                defined.putIfAbsent(dir + "/" + name, name);
            }
        }
        // every type gets a slot of its own, so that aapt leaves slot 0x01 empty
        Map<String, Integer> slots = new TreeMap<>();
        for (Map.Entry<String, Integer> e : ids.entrySet()) slots.put(type(e.getKey()), (e.getValue() >> 16) & 0xff);
        slots.put("anim", MOVED_SLOT);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Set<String> pinned = new HashSet<>();
        for (Map.Entry<String, Integer> e : ids.entrySet()) {
            String type = type(e.getKey()), name = defined.get(e.getKey());
            if (type.equals("id") && name == null) {
                name = e.getKey().substring(3);
                idx.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
            }
            if (name == null) continue;
            pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x7f%02x%04x\"/>\n",
                    type, name, slots.get(type), e.getValue() & 0xffff));
            pinned.add(type);
        }
        Map<String, Integer> next = new HashMap<>();   // the first entry above those that R names
        for (Map.Entry<String, Integer> e : ids.entrySet()) next.merge(type(e.getKey()), (e.getValue() & 0xffff) + 1, Math::max);
        int free = 0x02;
        for (Map.Entry<String, String> e : defined.entrySet()) {
            String type = type(e.getKey());
            if (!pinned.add(type)) continue;
            if (!slots.containsKey(type)) {
                while (slots.containsValue(free)) free++;
                slots.put(type, free);
            }
            pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x7f%02x%04x\"/>\n",
                    type, e.getValue(), slots.get(type), next.getOrDefault(type, 0)));
        }
        Files.createDirectories(out.resolve("values"));
        Files.writeString(out.resolve("values/public.xml"), pub.append("</resources>\n"));
        Files.writeString(out.resolve("values/ids.xml"), idx.append("</resources>\n"));
    }

    static String type(String key) { return key.substring(0, key.indexOf('/')); }

    static int moved(int ref) {
        return (ref >>> 16) == (0x7f00 | MOVED_SLOT) ? 0x7f010000 | (ref & 0xffff) : ref;
    }

    static void value(ByteBuffer b, int at) {   // Res_value: size, res0, dataType, data
        int type = b.get(at + 3) & 0xff;
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) b.putInt(at + 4, moved(b.getInt(at + 4)));
    }

    static void table(ByteBuffer b) {
        for (int c = b.getShort(2) & 0xffff; c < b.limit(); c += b.getInt(c + 4)) {
            if (b.getShort(c) != 0x0200) continue;
            int typeStrings = c + b.getInt(c + 8 + 4 + 256);
            int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
            int first = b.getInt(offsets);                         // the empty slot's name goes to anim's
            b.putInt(offsets, b.getInt(offsets + 4 * (MOVED_SLOT - 1)));
            b.putInt(offsets + 4 * (MOVED_SLOT - 1), first);
            for (int t = c + (b.getShort(c + 2) & 0xffff); t < c + b.getInt(c + 4); t += b.getInt(t + 4)) {
                int kind = b.getShort(t);
                if ((kind == 0x0201 || kind == 0x0202) && (b.get(t + 8) & 0xff) == MOVED_SLOT) b.put(t + 8, (byte) 1);
                if (kind != 0x0201) continue;
                int count = b.getInt(t + 12), entries = t + b.getInt(t + 16), header = t + (b.getShort(t + 2) & 0xffff);
                for (int i = 0; i < count; i++) {
                    int off = b.getInt(header + 4 * i);
                    if (off == -1) continue;
                    int e = entries + off, size = b.getShort(e) & 0xffff;
                    if ((b.getShort(e + 2) & 1) == 0) { value(b, e + size); continue; }
                    b.putInt(e + 8, moved(b.getInt(e + 8)));
                    for (int m = 0, n = b.getInt(e + 12); m < n; m++) {
                        b.putInt(e + size + 12 * m, moved(b.getInt(e + size + 12 * m)));
                        value(b, e + size + 12 * m + 4);
                    }
                }
            }
        }
    }

    static void xml(ByteBuffer b) {
        for (int c = b.getShort(2) & 0xffff; c < b.limit(); c += b.getInt(c + 4)) {
            if (b.getShort(c) != 0x0102) continue;
            int ext = c + (b.getShort(c + 2) & 0xffff);
            int start = b.getShort(ext + 8) & 0xffff, size = b.getShort(ext + 10) & 0xffff, n = b.getShort(ext + 12) & 0xffff;
            for (int i = 0; i < n; i++) value(b, ext + start + size * i + 12);
        }
    }

    static void move(Path apk, Path rDir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk));
             ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) table(b);
                else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) xml(b);
                ZipEntry copy = new ZipEntry(e.getName());
                copy.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.write(apk, bytes.toByteArray());
        String from = String.format("0x7f%02x", MOVED_SLOT);
        try (Stream<Path> s = Files.walk(rDir)) {
            for (Path p : s.filter(f -> f.toString().endsWith("R.java")).collect(Collectors.toList())) {
                Files.writeString(p, Files.readString(p).replace(from, "0x7f01"));
            }
        }
    }
}
