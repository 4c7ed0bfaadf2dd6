// Stands in for the server protocol's enum friendlist.EResponseResult.
package friendlist;

public enum EResponseResult {
	eSucc(0), eFail(1);

	private final int value;

	EResponseResult(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
