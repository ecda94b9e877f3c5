/*
 * Holds one SquareUtils and AvatarBorder pair and wraps each Canvas passed in a new SquareCanvas
 * built from that pair, one per call.
 */
package com.galdavo.okcity.utils.round;

import android.graphics.Canvas;

public class SquareCanvasProvider {

    private final SquareUtils mSquareUtils;
    private final AvatarBorder mAvatarBorder;

    public SquareCanvasProvider(SquareUtils squareUtils, AvatarBorder avatarBorder) {
        mSquareUtils = squareUtils;
        mAvatarBorder = avatarBorder;
    }

    public SquareCanvas getSquareCanvas(Canvas originalCanvas) {
        return new SquareCanvas(mSquareUtils, mAvatarBorder, originalCanvas);
    }

}
