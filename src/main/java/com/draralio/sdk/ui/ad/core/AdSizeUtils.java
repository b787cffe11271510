package com.draralio.sdk.ui.ad.core;

public class AdSizeUtils {
    public static final float MIN_ASPECT_RATIO = 16.0f / 9.0f; //低于这个比例都按此比例处理
    public static final float MAX_ASPECT_RATIO = 6.0f;
    /**
     * 图片的比例 小于16 ： 9   处理为 16:9  的显示;
     * 图片的比例 大于最大的比例(6:1)  处理为 最大的比例  的显示方式
     * 否则直接按照自己图片的比例
     * @param imgWidth
     * @param imgHeight
     * @return
     */
    public static float getImageScale(int imgWidth, int imgHeight){
        // Clamps width/height into [16:9, 6:1] by changing the height. For example, 1000x1000
        // gives height 562 and 1.779, and 1200x100 gives height 200 and 6.0. Height 0 clamps to
        // 6.0; 0x0 gives NaN.
        int[] size = new int[2];
        size[0] = imgWidth;
        size[1] = imgHeight;
        float aspect_ratio = imgWidth / (imgHeight * 1.0f) ;
        if(aspect_ratio < MIN_ASPECT_RATIO){ //设置最低比例
            size[1] = (int)(size[0]/ MIN_ASPECT_RATIO);
        }else if(aspect_ratio > MAX_ASPECT_RATIO){
            size[1] = (int)(size[0]/MAX_ASPECT_RATIO);
        }
        return size[0] / (size[1] * 1.0f);
    }
}
