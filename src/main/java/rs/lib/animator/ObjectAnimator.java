/*
 * Wraps a platform ValueAnimator so that it drives one property of a display object. The factory
 * methods record the target and property, the setters store the duration and end value, and
 * start() reads the current property value as the start point, builds a new ValueAnimator and
 * writes each update back to the target.
 */
package rs.lib.animator;

import android.animation.ValueAnimator;

import rs.lib.pixi.DisplayObject;

/**
 * Animates the "alpha", "x" or "color" property of a display object with a ValueAnimator, from the
 * property's value at start() to the last value given.
 */
public class ObjectAnimator {
    private DisplayObject myTarget;
    private String myProperty;
    private ColorEvaluator myEvaluator;
    /**
     * Only the last value passed to a values setter is kept; ofFloat leaves it null, so
     * setFloatValues must be called before start().
     */
    private Object myEndValue;
    /**
     * In milliseconds, passed as is to ValueAnimator.setDuration.
     */
    private long myDuration = 300;
    /**
     * The animator from the latest start(); cancel() and isRunning() act only on this one.
     */
    private ValueAnimator myAnimator;

    private ObjectAnimator(DisplayObject target, String property) {
        myTarget = target;
        myProperty = property;
    }

    public static ObjectAnimator ofFloat(DisplayObject target, String property) {
        return new ObjectAnimator(target, property);
    }

    public static ObjectAnimator ofObject(DisplayObject target, String property, ColorEvaluator evaluator, Object value) {
        ObjectAnimator result = new ObjectAnimator(target, property);
        result.myEvaluator = evaluator;
        result.myEndValue = value;
        return result;
    }

    public void setTarget(DisplayObject value) {
        myTarget = value;
    }

    public void setDuration(long value) {
        myDuration = value;
    }

    public void setFloatValues(float... values) {
        // Earlier values are dropped because the start point is always the live property value at
        // start().
        myEndValue = values[values.length - 1];
    }

    public void setObjectValues(Object... values) {
        myEndValue = values[values.length - 1];
    }

    public void start() {
        if (myProperty.equals("color")) {
            // The colour path needs the evaluator given to ofObject; any property other than
            // "color" and "x" is treated as alpha.
            myAnimator = ValueAnimator.ofObject(myEvaluator, myTarget.getColor(), myEndValue);
        } else {
            myAnimator = ValueAnimator.ofFloat(myProperty.equals("x") ? myTarget.getX() : myTarget.getAlpha(), (Float) myEndValue);
        }
        myAnimator.setDuration(myDuration);
        // The listener compares the property name on each frame and casts the animated value to
        // the type that the constructor branch produced.
        myAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (myProperty.equals("color")) {
                    myTarget.setColor((Integer) value);
                } else if (myProperty.equals("x")) {
                    myTarget.setX((Float) value);
                } else {
                    myTarget.setAlpha((Float) value);
                }
            }
        });
        myAnimator.start();
    }

    public void cancel() {
        if (myAnimator != null) myAnimator.cancel();
    }

    public boolean isRunning() {
        return myAnimator != null && myAnimator.isRunning();
    }
}
