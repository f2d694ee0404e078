/*
 * One link of a TaskChain: it answers the request or delegates onward.
 */
package taskchain;

import app.chain.Chain;

/** Handles the chain's request, or passes it on with chain.proceed. */
public interface Interceptor<Req, Res> {
    Res handle(Chain<Req, Res> chain);
}
