/*
 * A generic link: request() exposes the input, and proceed sends one onward for a result.
 */
package app.chain;

/** One step of an interceptor chain: the request it carries, and the way on to the next step. */
public interface Chain<Req, Res> {
    Req request();

    Res proceed(Req request);
}
