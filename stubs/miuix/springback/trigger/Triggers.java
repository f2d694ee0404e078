// Stand-in for the maker's miuix spring-back trigger types under their plain names (over the host's TriggerHost triggers), written from its callers in this tree.
package miuix.springback.trigger;

public class Triggers {
    /** Any trigger a SpringBackTriggerManager takes. */
    public interface Trigger {
    }

    /** A trigger met while pulling down past the content's top, with the ids of its four texts. */
    public static class BottomTrigger extends TriggerHost.b_2 implements Trigger {
        /** Told of the pull at each stage; getProgressOffset below 0 leaves the host its own enter line. */
        public abstract static class BottomProgressSource implements TriggerHost.b_2.b_3 {
            public abstract void onBottomEnter(int springBackState);

            public abstract void onBottomIdle(int springBackState);

            public abstract void onBottomTrigger(int springBackState);

            public abstract float getProgressOffset();

            public abstract void onBottomExit(int springBackState);

            public abstract void onBottomFinish(int springBackState);

            public abstract void onBottomRelease(int springBackState);

            /** Not sent by this host. */
            public abstract void onBottomCancel(int springBackState);

            public abstract void onBottomProgress(int progress);

            /** Not sent by this host. */
            public abstract void onBottomReset(int springBackState);

            @Override public final void a(int offset) { onBottomRelease(offset); }
            @Override public final void b(int offset) { onBottomExit(offset); }
            @Override public final void c(int offset) { onBottomEnter(offset); }
            @Override public final float d() { return getProgressOffset(); }
            @Override public final void e(int offset) { }
            @Override public final void f(int offset) { onBottomTrigger(offset); }
            @Override public final void g(int offset) { onBottomProgress(offset); }
            @Override public final void h(int offset) { }
            @Override public final void i(int offset) { onBottomIdle(offset); }
            @Override public final void j(int offset) { onBottomFinish(offset); }
        }

        public int[] mTriggerTextIDs;

        public BottomTrigger(int enterPoint, int triggerPoint, int[] triggerTextIDs) {
            super(enterPoint, triggerPoint);
            mTriggerTextIDs = triggerTextIDs;
        }
    }

    /** A trigger met while pulling up past the content's end, which can report that no more data came. */
    public static class TopTrigger extends TriggerHost.c_2 implements Trigger {
        /** Told of the pull at each stage, as BottomProgressSource. */
        public abstract static class TopProgressSource implements TriggerHost.c_2.a_3 {
            public abstract void onTopChange(int topState);

            public abstract void onTopIdle(int topState);

            public abstract void onTopEnter(int topState);

            public abstract void onTopFinish(int topState);

            public abstract void onTopRelease(int topState);

            /** Not sent by this host. */
            public abstract void onTopCancel(int topState);

            /** Not sent by this host. */
            public abstract void onTopReset(int topState);

            public abstract void onTopTrigger(int topState);

            public abstract void onTopProgress(int progress);

            public abstract float getProgressOffset();

            @Override public final void a(int offset) { onTopRelease(offset); }
            @Override public final void b(int offset) { }
            @Override public final void c(int offset) { onTopEnter(offset); }
            @Override public final float d() { return getProgressOffset(); }
            @Override public final void e(int offset) { }
            @Override public final void f(int offset) { onTopTrigger(offset); }
            @Override public final void g(int offset) { onTopProgress(offset); }
            @Override public final void h(int offset) { onTopChange(offset); }
            @Override public final void i(int offset) { onTopIdle(offset); }
            @Override public final void j(int offset) { onTopFinish(offset); }
        }

        public int[] mTriggerTextIDs;
        protected boolean mNoData;
        protected int mCountNoData;

        public TopTrigger(int enterPoint, int triggerPoint, int[] triggerTextIDs) {
            super(enterPoint, triggerPoint);
            mTriggerTextIDs = triggerTextIDs;
        }

        public boolean isNoData() {
            return mNoData;
        }

        public int getCountNoData() {
            return mCountNoData;
        }
    }
}
