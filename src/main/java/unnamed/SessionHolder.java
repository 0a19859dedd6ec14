/*
 * A base session that also keeps the RequestConfig given at construction and passes the flag on to
 * BaseSession.
 */
package unnamed;

public abstract class SessionHolder extends BaseSession {
    public final RequestConfig session;

    public SessionHolder(boolean flag, RequestConfig session) {
        super(flag);
        this.session = session;
    }
}
