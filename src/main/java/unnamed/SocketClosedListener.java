/*
 * Three-string callback that reports a closed connection by emitting an event through
 * SurfaceState. Type 0 emits onTcpClosed keyed by socketId; any other type emits onSshClosed keyed
 * by sessionId. Both events also carry reason and message.
 */
package unnamed;

import kotlin.Pair;
import kotlin.Unit;

public final class SocketClosedListener implements ThreeArgFunction {
    public final int type;
    public final SurfaceState emitter;

    public SocketClosedListener(SurfaceState surfaceState, int i) {
        this.type = i;
        this.emitter = surfaceState;
    }

    @Override // unnamed.ThreeArgFunction
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (type) {
            case 0:
                String str = (String) obj;
                String str2 = (String) obj2;
                String str3 = (String) obj3;
                // The id and reason must be non-null, or getClass throws NullPointerException;
                // message may be null and goes into the map unchanged.
                str.getClass();
                str2.getClass();
                Pair[] pairArr = {new Pair("socketId", str), new Pair("reason", str2), new Pair("message", str3)};
                SurfaceState surfaceState = this.emitter;
                surfaceState.emit("onTcpClosed", MapBuilders.mapOf(pairArr));
                // The same constant result is returned for either event type.
                return Unit.INSTANCE;
            default:
                String str4 = (String) obj;
                String str5 = (String) obj2;
                String str6 = (String) obj3;
                str4.getClass();
                // Same null rule as above: sessionId and reason are required, and message may be
                // null.
                str5.getClass();
                Pair[] pairArr2 = {new Pair("sessionId", str4), new Pair("reason", str5), new Pair("message", str6)};
                SurfaceState surfaceState2 = this.emitter;
                surfaceState2.emit("onSshClosed", MapBuilders.mapOf(pairArr2));
                return Unit.INSTANCE;
        }
    }
}
