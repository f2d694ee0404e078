/*
 * A chain of responsibility: each proceed hands interceptor index a new chain one step further on,
 * so delegation walks the list in order.
 */
package taskchain;

import java.util.List;

import app.chain.Chain;

/** Offers a request to the interceptors in turn; when all pass it on, the fallback is the answer. */
public class TaskChain<Req, Res> implements Chain<Req, Res> {
    private final List<? extends Interceptor<Req, Res>> interceptors;
    private final Req request;
    private final int index;
    private final Res fallback;

    public TaskChain(List<? extends Interceptor<Req, Res>> interceptors, Req request, int index, Res fallback) {
        this.interceptors = interceptors;
        this.request = request;
        this.index = index;
        this.fallback = fallback;
    }

    @Override
    public Req request() {
        return request;
    }

    @Override
    public Res proceed(Req request) {
        // Example with two interceptors starting at index 0: if both call proceed, the chain at
        // index 2 returns fallback. An empty list returns it at once.
        if (index >= interceptors.size()) {
            return fallback;
        }
        return interceptors.get(index).handle(new TaskChain<>(interceptors, request, index + 1, fallback));
    }
}
