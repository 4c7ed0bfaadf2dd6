// Stands in for the server protocol's NeighborComm enum LocalInfoType.
package NeighborComm;

public enum LocalInfoType {
	LocalInfoType_Encode(1);

	private final int value;

	LocalInfoType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
