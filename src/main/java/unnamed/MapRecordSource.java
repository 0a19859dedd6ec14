/*
 * Picks one value and an enabled flag from the W0 options of recordContext.c once, in the
 * constructor, by recordContext.a and reverse.
 */
package unnamed;

public final class MapRecordSource extends j0 {
	public final Object value;
	public final boolean enabled;
	public MapRecordSource(l58 recordContext, boolean reverse, boolean readOptions) {
		super(recordContext);
		f93 host = recordContext.c;
		int state = recordContext.a;
		Object selected;
		Object unset = f93.i1;
		// When a is 2, forward reads g and reverse reads j, falling back to i if j is the unset
		// marker f93.i1; otherwise forward reads i and reverse reads h, falling back to g. A null
		// W0 leaves the value null.
		if (state == 2) {
			selected = null;
			if (!reverse) {
				d93 options = host.W0;
				if (options != null) {
					selected = options.g;
				}
			} else {
				d93 options2 = host.W0;
				if (options2 != null) {
					selected = options2.j;
					if (selected == unset) {
						d93 partial = host.W0;
						if (partial != null) {
							selected = partial.i;
						}
					}
				}
			}
		} else {
			selected = null;
			if (!reverse) {
				d93 options3 = host.W0;
				if (options3 != null) {
					selected = options3.i;
				}
			} else {
				d93 options4 = host.W0;
				if (options4 != null) {
					selected = options4.h;
					if (selected == unset) {
						d93 partial2 = host.W0;
						if (partial2 != null) {
							selected = partial2.g;
						}
					}
				}
			}
		}
		this.value = selected;
		// Only when a is 2 can W0.l (reverse) or W0.m (forward) override the default of true; a
		// null Boolean keeps true.
		boolean enabledFlag = true;
		if (state == 2) {
			if (reverse) {
				d93 base = host.W0;
				if (base != null) {
					Boolean enabledOverride = base.l;
					if (enabledOverride != null) {
						enabledFlag = enabledOverride;
					}
				}
			} else {
				d93 base2 = host.W0;
				if (base2 != null) {
					Boolean enabledBase = base2.m;
					if (enabledBase != null) {
						enabledFlag = enabledBase;
					}
				}
			}
		}
		this.enabled = enabledFlag;
		if (!readOptions) {
			return;
		}
		if (reverse) {
			d93 eval = host.W0;
		} else {
			host.getClass();
		}
	}
}
