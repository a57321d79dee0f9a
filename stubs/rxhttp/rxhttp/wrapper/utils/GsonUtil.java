// Stands in for rxhttp's GsonUtil: only toJson, which the app uses to build request bodies.
package rxhttp.wrapper.utils;

public class GsonUtil {
    public static String toJson(Object object) {
        return com.jalrivio.mvvmframex.base.utils.GsonUtil.toJson(object);
    }
}
