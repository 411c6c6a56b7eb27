// Stand-in for the app's API server: the packages it serves under /files/app/ and /files/update/
// (a zip holding only a compiled AndroidManifest.xml with the package name, version code and
// version name the catalogue gives, which the package manager can read) and /files/patch/ (a zip
// naming its patch version), built here in code, no binary file kept.
package stub.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Apk {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private Apk() {
    }

    /** An APK with only its manifest: package, android:versionCode, android:versionName. */
    static byte[] apk(String pkg, int versionCode, String versionName) {
        return zip("AndroidManifest.xml", manifest(pkg, versionCode, versionName));
    }

    /** A hot patch package: a zip whose meta file names the patch version. */
    static byte[] patch(String patchVersion) {
        return zip("assets/package_meta.txt", ("patchVersion=" + patchVersion + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] zip(String name, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry(name);
            e.setTime(0L);
            zip.putNextEntry(e);
            zip.write(data);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Android's binary XML: string pool, resource ids of the android: attributes, <manifest/>. */
    private static byte[] manifest(String pkg, int versionCode, String versionName) {
        String[] strings = {"versionCode", "versionName", "android", ANDROID_NS, "package", "manifest", pkg, versionName};
        ByteArrayOutputStream chars = new ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = chars.size();
            byte[] s = strings[i].getBytes(StandardCharsets.UTF_16LE);
            chars.write(s.length / 2);
            chars.write(s.length / 2 >> 8);
            chars.write(s, 0, s.length);
            chars.write(0);
            chars.write(0);
        }
        while (chars.size() % 4 != 0) {
            chars.write(0);
        }
        int poolSize = 28 + 4 * strings.length + chars.size();
        int size = 8 + poolSize + 16 + 24 + (36 + 3 * 20) + 24 + 24;
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0x0003).putShort((short) 8).putInt(size);
        b.putShort((short) 0x0001).putShort((short) 28).putInt(poolSize).putInt(strings.length).putInt(0).putInt(0)
                .putInt(28 + 4 * strings.length).putInt(0);
        for (int o : offsets) {
            b.putInt(o);
        }
        b.put(chars.toByteArray());
        b.putShort((short) 0x0180).putShort((short) 8).putInt(16).putInt(0x0101021b).putInt(0x0101021c);
        b.putShort((short) 0x0100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        b.putShort((short) 0x0102).putShort((short) 16).putInt(36 + 3 * 20).putInt(1).putInt(-1)
                .putInt(-1).putInt(5).putShort((short) 20).putShort((short) 20).putShort((short) 3)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        attribute(b, 3, 0, -1, 0x10, versionCode);
        attribute(b, 3, 1, 7, 0x03, 7);
        attribute(b, -1, 4, 6, 0x03, 6);
        b.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(5);
        b.putShort((short) 0x0101).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        return b.array();
    }

    private static void attribute(ByteBuffer b, int ns, int name, int raw, int type, int data) {
        b.putInt(ns).putInt(name).putInt(raw).putShort((short) 8).put((byte) 0).put((byte) type).putInt(data);
    }
}
