// Stands in for the support library's default item animator (android.support.v7.widget.DefaultItemAnimator),
// written from its callers: a moved row slides from its old place to its new one by the platform's
// view property animator; the hooks hear the start and the end.
package android.support.v7.widget;

import android.view.View;

public class DefaultItemAnimator {
    public boolean animateMove(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View v = holder.itemView;
        v.setTranslationX(fromX - toX);
        v.setTranslationY(fromY - toY);
        onAnimationStarted(holder);
        v.animate().translationX(0).translationY(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                onAnimationFinished(holder);
            }
        });
        return true;
    }

    public void onAnimationStarted(RecyclerView.ViewHolder holder) {
    }

    public void onAnimationFinished(RecyclerView.ViewHolder holder) {
    }
}
