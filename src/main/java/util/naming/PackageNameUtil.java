/*
 * Returns the package part of a class or a dotted class name.
 */
package util.naming;

public abstract class PackageNameUtil {

    /**
     * 获取类名对应的包名
     */
    public static String packageOf(Class clazz) {
        String className = clazz.getName();
        return packageOfName(className);
    }

    public static String packageOfName(String name) {
        // Cuts before the last dot: "a.b.C" gives "a.b", and a name with no dot gives an empty
        // result.
        int nPos = name.lastIndexOf('.');
        String result;
        if (nPos < 0)
            result = "";
        else
            result = name.substring(0, nPos);
        return result;
    }
}
