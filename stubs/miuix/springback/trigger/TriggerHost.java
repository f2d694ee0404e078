// Stand-in for the maker's miuix spring-back trigger host base and its trigger types (the trigger types' short names kept from their callers), written from its callers in this tree.
package miuix.springback.trigger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TriggerHost {
    /** A trigger: pulled past mEnterPoint it is entered, past mTriggerPoint it fires. */
    public abstract static class a_3 {
        public int mEnterPoint, mTriggerPoint;
        /** Texts shown for its states. */
        public String[] mTriggerTexts = new String[4];

        protected a_3(int enterPoint, int triggerPoint) {
            mEnterPoint = enterPoint;
            mTriggerPoint = triggerPoint;
        }

        protected void onEntered() {
        }

        protected void onActivated() {
        }

        protected void onExit() {
        }

        protected void onTriggered() {
        }

        protected void onFinished() {
        }

        void notifyEntered() {
            onEntered();
        }

        void notifyActivated() {
            onActivated();
        }

        void notifyExit() {
            onExit();
        }

        void notifyTriggered() {
            onTriggered();
        }

        void notifyFinished() {
            onFinished();
        }

        /** The view shown for the trigger, or null for the host's default one. */
        protected View onCreateIndicator(LayoutInflater inflater, ViewGroup parent) {
            return null;
        }
    }

    /** A bottom trigger: the ones of d(), met while the pull is positive. */
    public abstract static class b_2 extends a_3 {
        /** The host's side of this trigger's life: complete, text, cancel, start and finish. */
        public interface a_3 {
            void a(b_2 trigger, int state);

            void e(b_2 trigger, int state, String content);

            void c(b_2 trigger);

            void b(b_2 trigger);

            void d(b_2 trigger);

            void f(b_2 trigger);
        }

        /** Told of the pull: release, exit, enter, activate, trigger, progress, change, idle and finish at an offset; d() is the progress offset. */
        public interface b_3 {
            void a(int offset);

            void b(int offset);

            void c(int offset);

            float d();

            void e(int offset);

            void f(int offset);

            void g(int offset);

            void h(int offset);

            void i(int offset);

            void j(int offset);
        }

        public b_2.a_3 mCompleteListener;

        protected b_2(int enterPoint, int triggerPoint) {
            super(enterPoint, triggerPoint);
        }
    }

    /** The top trigger: the one of f(), met while the pull is negative. */
    public abstract static class c_2 extends a_3 {
        /** Told of the pull, as b_2.b_3. */
        public interface a_3 extends TriggerHost.b_2.b_3 {
        }

        /** The host's side of this trigger's life: complete, text, cancel, start and finish. */
        public interface b_2 {
            void a(c_2 trigger);

            void e(c_2 trigger, int index, String text);

            void c(c_2 trigger, int index);

            void d(c_2 trigger);

            void b(c_2 trigger);

            void f(c_2 trigger);
        }

        public c_2.b_2 mUpDataListener;

        protected c_2(int enterPoint, int triggerPoint) {
            super(enterPoint, triggerPoint);
        }
    }

    private final ArrayList<a_3> mTriggers = new ArrayList<>();
    private c_2 mTopTrigger;

    public TriggerHost(Context context) {
    }

    /** Adds a trigger: a c_2 becomes the top trigger, the others are kept by enter point. */
    public void c(a_3 trigger) {
        if (trigger instanceof c_2) {
            mTopTrigger = (c_2) trigger;
            return;
        }
        int i = 0;
        while (i < mTriggers.size() && mTriggers.get(i).mEnterPoint <= trigger.mEnterPoint) i++;
        mTriggers.add(i, trigger);
    }

    /** The bottom triggers, by enter point. */
    public List<a_3> d() {
        return mTriggers;
    }

    /** The top trigger, or null. */
    public c_2 f() {
        return mTopTrigger;
    }
}
