/*
 * Supplies the Random that DelegatingRandom forwards to, reading it from randomHolder on every
 * call.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends DelegatingRandom {
    public final ValueHolder randomHolder = new ValueHolder(6);

    @Override // unnamed.DelegatingRandom
    public final Random delegate() {
        Object obj = this.randomHolder.get();
        obj.getClass();
        return (Random) obj;
    }
}
