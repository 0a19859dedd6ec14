/*
 * Immutable value holding three startup clock readings, compared and hashed field by field so that
 * equal readings count as one value.
 */
package unnamed;

public final class StartupTime {
    public final long epochMillis;
    public final long elapsedRealtime;
    public final long uptimeMillis;

    public StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof StartupTime) {
            StartupTime startupTime = (StartupTime) obj;
            // All three fields must match exactly, and objects of any other type are never equal.
            if (this.epochMillis == startupTime.epochMillis && this.elapsedRealtime == startupTime.elapsedRealtime && this.uptimeMillis == startupTime.uptimeMillis) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long epochMillis = this.epochMillis;
        long elapsedRealtime = this.elapsedRealtime;
        // Each long is folded to an int by XORing its high and low halves, and the fields are
        // mixed with the multiplier 1000003, so objects that equals accepts hash alike.
        int hash = ((((int) (epochMillis ^ (epochMillis >>> 32))) ^ 1000003) * 1000003 ^ ((int) (elapsedRealtime ^ (elapsedRealtime >>> 32)))) * 1000003;
        long uptimeMillis = this.uptimeMillis;
        return hash ^ ((int) (uptimeMillis ^ (uptimeMillis >>> 32)));
    }

    @Override
    public final String toString() {
        // Output looks like StartupTime{epochMillis=1, elapsedRealtime=2, uptimeMillis=3}.
        StringBuilder sb = new StringBuilder("StartupTime{epochMillis=");
        sb.append(this.epochMillis);
        sb.append(", elapsedRealtime=");
        sb.append(this.elapsedRealtime);
        sb.append(", uptimeMillis=");
        return sb.append(this.uptimeMillis).append("}").toString();
    }
}
