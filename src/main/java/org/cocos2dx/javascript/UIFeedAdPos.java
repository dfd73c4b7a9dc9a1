package org.cocos2dx.javascript;

/**
 * Where the script wants a native ad for one window type: x and y in ten-thousandths of the
 * screen, width, height and the notch height (safeAreaTop) in design pixels.
 */
public class UIFeedAdPos {
    /**
     * A value of 5000 means half the screen. The script's string "5000,2500,600,300,50" fills the
     * fields in this order.
     */
    public float x;
    public float y;
    public float width;
    public float height;
    public float safeAreaTop;

    public UIFeedAdPos(float x, float y, float width, float height, float safeAreaTop) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.safeAreaTop = safeAreaTop;
    }
}
