/*
 * This needs the platform's transitions from API 19, unlike the library, which backports scenes to
 * older releases.
 */
package com.transitionseverywhere;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stands in for the transitions library's Scene: hands on to the platform's android.transition.Scene.
 */
public class Scene {
    private final android.transition.Scene mScene;

    private Scene(android.transition.Scene scene) {
        mScene = scene;
    }

    public static Scene getSceneForLayout(ViewGroup sceneRoot, int layoutId, Context context) {
        return new Scene(android.transition.Scene.getSceneForLayout(sceneRoot, layoutId, context));
    }

    public void setEnterAction(Runnable action) {
        mScene.setEnterAction(action);
    }

    public void setExitAction(Runnable action) {
        mScene.setExitAction(action);
    }

    public void enter() {
        mScene.enter();
    }
}
