// Stand-in for the maker's miuix material (blur backdrop) description (package name kept from its caller), written from its callers in this tree.
package material;

public class Material {
    private final MaterialInfo info;

    public Material(MaterialInfo info) {
        this.info = info;
    }

    public MaterialInfo getInfo() {
        return info;
    }

    public static class MaterialInfo {
        /** Corner radius in dp. */
        public float cornerRadius;
    }
}
