/*
 * Immutable value joining a response's header data, one part's header data and that part's body
 * text. Equality and hashing cover all three.
 */
package unnamed;

public final class ResponsePartInfo {
	public final String body;
	public final ResponseHeaderData responseHeaderData;
	public final ResponsePartHeaderData responsePartHeaderData;

	public ResponsePartInfo(ResponseHeaderData responseHeaderData, ResponsePartHeaderData responsePartHeaderData, String str) {
		// A null body is rejected at once with NullPointerException. equals and hashCode also call
		// methods on both header objects, so those must be non-null too.
		str.getClass();
		this.responseHeaderData = responseHeaderData;
		this.responsePartHeaderData = responsePartHeaderData;
		this.body = str;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ResponsePartInfo)) {
			return false;
		}
		ResponsePartInfo responsePartInfo = (ResponsePartInfo) obj;
		return this.responseHeaderData.equals(responsePartInfo.responseHeaderData) && this.responsePartHeaderData.equals(responsePartInfo.responsePartHeaderData) && ErrorHelper.equal(this.body, responsePartInfo.body);
	}

	public final int hashCode() {
		// For example, header hashes 1 and 2 with body hash 3 give (1 * 31 + 2) * 31 + 3 = 1026.
		return this.body.hashCode() + ((this.responsePartHeaderData.hashCode() + (this.responseHeaderData.hashCode() * 31)) * 31);
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder("ResponsePartInfo(responseHeaderData=");
		sb.append(this.responseHeaderData);
		sb.append(", responsePartHeaderData=");
		sb.append(this.responsePartHeaderData);
		sb.append(", body=");
		return HashUtil.appendWithSuffix(sb, this.body, ")");
	}
}
