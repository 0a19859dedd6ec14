/*
 * A feature issue naming the required use cases and the settings holder of the feature that
 * requires them. equals and hashCode both use the two fields, so equal issues hash alike.
 */
package unnamed;

public final class UseCaseMissing implements FeatureIssue {
    public final String requiredUseCases;
    public final SettingsHolder featureRequiring;

    public UseCaseMissing(String str, SettingsHolder holder) {
        holder.getClass();
        this.requiredUseCases = str;
        this.featureRequiring = holder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof UseCaseMissing) {
            UseCaseMissing useCaseMissing = (UseCaseMissing) obj;
            // The string is compared with equals, and the holder through ErrorHelper.areEqual.
            return this.requiredUseCases.equals(useCaseMissing.requiredUseCases) && ErrorHelper.areEqual(this.featureRequiring, useCaseMissing.featureRequiring);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: holder hash 5 and string hash 2 give 5 + 2 * 31 = 67.
        return this.featureRequiring.hashCode() + (this.requiredUseCases.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "UseCaseMissing(requiredUseCases=" + this.requiredUseCases + ", featureRequiring=" + this.featureRequiring + ")";
    }
}
