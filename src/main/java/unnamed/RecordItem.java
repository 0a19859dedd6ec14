package unnamed;

/** A login row of the picker's list. */
public final class RecordItem {
    public final VaultItem record;

    public RecordItem(VaultItem record) {
        this.record = record;
    }
}
