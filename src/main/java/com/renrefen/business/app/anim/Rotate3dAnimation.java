package com.renrefen.business.app.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 X、Y 或 Z 轴的三维旋转动画，轴心的取值方式与 {@link android.view.animation.RotateAnimation} 相同
 */
public class Rotate3dAnimation extends Animation {
    public static final int ROLL_BY_X = 0;
    public static final int ROLL_BY_Y = 1;
    public static final int ROLL_BY_Z = 2;

    private final int rollType;
    private final float fromDegrees;
    private final float toDegrees;
    private final int pivotXType;
    private final float pivotXValue;
    private final int pivotYType;
    private final float pivotYValue;
    private float pivotX;
    private float pivotY;
    private Camera camera;

    /**
     * @param rollType 旋转轴：{@link #ROLL_BY_X}、{@link #ROLL_BY_Y} 或 {@link #ROLL_BY_Z}
     */
    public Rotate3dAnimation(int rollType, float fromDegrees, float toDegrees,
                             int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        this.rollType = rollType;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        switch (rollType) {
            case ROLL_BY_X:
                camera.rotateX(degrees);
                break;
            case ROLL_BY_Y:
                camera.rotateY(degrees);
                break;
            default:
                camera.rotateZ(degrees);
                break;
        }
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
