// Stand-in for the app's API server: the picture every catalogue image link ("/img/...") and every
// QR link ("/qr/...") gets, an 8x8 grey PNG, so the app's image loading has a real image to decode.
package stub.backend;

final class Png {

    static final byte[] TILE = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGMITSvHihiGlgQA2/tMgX83PBoAAAAASUVORK5CYII=");

    private Png() {
    }

    /**
     * The lottery activity's resource package ("/files/activity/..."): a zip of the images
     * AttActivity, AttDialog and the home entry read by name, each the same tile.
     */
    static final byte[] ACTIVITY_ZIP = zip("activity_bg", "activity_pointer", "activity_button_breath",
            "activity_button_start", "activity_login_bg", "activity_award_success_bg", "activity_award_failed_bg",
            "activity_award_repeat_bg", "activity_exit_bg", "activity_window_ing", "activity_window_preheat",
            "activity_icon_normal", "activity_icon_focused", "activity_exit_btn_cancel_focused",
            "activity_exit_btn_cancel_normal", "activity_exit_btn_ok_focused", "activity_exit_btn_ok_normal");

    private static byte[] zip(String... names) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            for (String name : names) {
                java.util.zip.ZipEntry e = new java.util.zip.ZipEntry(name + ".png");
                e.setTime(0L);
                zip.putNextEntry(e);
                zip.write(TILE);
                zip.closeEntry();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
