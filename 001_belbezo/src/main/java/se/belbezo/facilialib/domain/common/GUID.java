package se.belbezo.facilialib.domain.common;

import java.io.Serializable;
import java.util.UUID;

/**
 * Globally unique id of a model node. A new id is random; an id read back from a file is
 * rebuilt from its text, and two ids are equal when their texts are.
 */
public class GUID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	public GUID() {
		// A random UUID in its usual 36-character text form.
		this(UUID.randomUUID().toString());
	}

	public GUID(String value) {
		// The text must not be null, since equals and hashCode read it.
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		// Texts are compared exactly, so upper and lower case spellings of one UUID differ.
		return obj instanceof GUID && value.equals(((GUID) obj).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
