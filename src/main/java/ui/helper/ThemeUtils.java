/*
 * Resolves a theme attribute through references and returns TypedValue.data, such as the color int
 * for a color attribute.
 */
package ui.helper;

import android.content.Context;
import android.util.TypedValue;

public class ThemeUtils {

    /**
     * @param resId 形如 {@code R.attr.xyz} 属性命名空间内的ID
     */
    public static int resolveThemeAttr(Context context,int resId){
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId,typedValue,true);
        return typedValue.data;
    }
}
