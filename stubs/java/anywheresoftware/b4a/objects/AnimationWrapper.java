// Stand-in for the BASIC-for-Android runtime's AnimationWrapper, written for this project from its
// callers on the real Android API (a property animator on the view's alpha).
package anywheresoftware.b4a.objects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import anywheresoftware.b4a.BA;

/**
 * An alpha fade. When it runs to its end it raises eventName_AnimationEnd on ba (nothing when the
 * event name is empty). A new alpha animation started on the same view cancels the running one,
 * which then raises nothing.
 */
public class AnimationWrapper {
    private BA ba;
    private String eventName;
    private float from, to;
    private long duration = 300;

    public void InitializeAlpha(BA ba, String eventName, float from, float to) {
        this.ba = ba;
        this.eventName = eventName;
        this.from = from;
        this.to = to;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void Start(View view) {
        ObjectAnimator a = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        a.setDuration(duration);
        a.setAutoCancel(true);
        a.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && eventName != null && eventName.length() > 0) {
                    ba.raiseEvent(AnimationWrapper.this, eventName + "_animationend");
                }
            }
        });
        a.start();
    }
}
