/*
 * Interpolates PointF values along a cubic Bézier curve for an animator. The two control points
 * are fixed when the evaluator is built, while the animator supplies the start point, the end
 * point and the progress fraction on each call.
 */
package com.milanix.live.animation;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

// 根据三阶贝塞尔曲线公式编写
public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1,PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // The four weights always sum to 1. At fraction 0.5 they are 0.125, 0.375, 0.375 and
        // 0.125, so the result is the curve's midpoint. A new PointF is returned on every call.
        float timeLeft = 1.0f-fraction;
        PointF point = new PointF();
        point.x = timeLeft*timeLeft*timeLeft*startValue.x
                + 3* timeLeft*timeLeft*fraction* pointF1.x
                + 3*timeLeft*fraction*fraction* pointF2.x
                +fraction*fraction*fraction*endValue.x;

        point.y = timeLeft*timeLeft*timeLeft*startValue.y
                + 3* timeLeft*timeLeft*fraction* pointF1.y
                + 3*timeLeft*fraction*fraction* pointF2.y
                +fraction*fraction*fraction*endValue.y;

        return point;
    }
}
