// Stand-in for the app's API server: the picture every catalogue image link ("/img/...") gets,
// an 8x8 grey PNG, so the app's image loading has a real image to decode.
package stub.backend;

final class Png {

    static final byte[] TILE = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGMITSvHihiGlgQA2/tMgX83PBoAAAAASUVORK5CYII=");

    private Png() {
    }
}
