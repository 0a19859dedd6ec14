/*
 * Forwards stream session callbacks to a `StreamDelegate`. Each callback wraps the session in a
 * new `StreamAdapter` before forwarding, and `onUpdate` reaches the delegate through
 * `onDataReceived`.
 */
package unnamed;

public final class DelegatingStreamHandler extends StreamHandlerBase {
   public final StreamDelegate delegate;

    public DelegatingStreamHandler(StreamDelegate s1,int kind){
      super(kind,3);
      delegate=s1;
   }

	@Override
	public void onBegin(StreamSession session) {
		StreamAdapter adapter = new StreamAdapter(session);
		this.delegate.begin(adapter);
	}

   @Override
   public void onUpdate(StreamSession session, int from, int to) {
      this.onDataReceived(session, from, to);
   }

	@Override
	public void onAttach(StreamSession session) {
		StreamAdapter adapter = new StreamAdapter(session);
		this.delegate.attach(adapter);
		// The raw session is stored only after `attach` returns, so during `attach` the delegate's
		// `session` field still holds its earlier value.
		this.delegate.session = session;
	}

	@Override
	public void onDataReceived(StreamSession session, int from, int to) {
		StreamAdapter adapter = new StreamAdapter(session);
		this.delegate.dataReceived(adapter, from, to);
	}
}
