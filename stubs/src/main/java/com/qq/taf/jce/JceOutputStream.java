// Stand-in for the tagged serialization library's writer (com.qq.taf.jce.JceOutputStream).
// Each field is a header byte (tag << 4 | type; tags >= 15 put 0xF0 | type and the tag in the next byte)
// followed by its body: fixed-width big-endian numbers, length-prefixed strings and bytes, counted lists and
// maps (elements at tag 0, map keys at tag 0 and values at tag 1), structs as STRUCT_BEGIN + class name,
// their fields, STRUCT_END.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {

	static final int BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING = 6, MAP = 7, LIST = 8,
			STRUCT_BEGIN = 9, STRUCT_END = 10, BYTES = 11, BOOL = 12;

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);
	private String encoding = "UTF-8";

	public int setServerEncoding(String enc) {
		encoding = enc;
		return 0;
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	private void head(int type, int tag) throws IOException {
		if (tag < 15) {
			out.writeByte((tag << 4) | type);
		} else {
			out.writeByte(0xF0 | type);
			out.writeByte(tag);
		}
	}

	public void write(boolean v, int tag) {
		try {
			head(BOOL, tag);
			out.writeByte(v ? 1 : 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(byte v, int tag) {
		try {
			head(BYTE, tag);
			out.writeByte(v);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(short v, int tag) {
		try {
			head(SHORT, tag);
			out.writeShort(v);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(int v, int tag) {
		try {
			head(INT, tag);
			out.writeInt(v);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(long v, int tag) {
		try {
			head(LONG, tag);
			out.writeLong(v);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(float v, int tag) {
		try {
			head(FLOAT, tag);
			out.writeFloat(v);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(double v, int tag) {
		try {
			head(DOUBLE, tag);
			out.writeDouble(v);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(String v, int tag) {
		if (v == null) {
			return;
		}
		try {
			byte[] b = v.getBytes(encoding);
			head(STRING, tag);
			out.writeInt(b.length);
			out.write(b);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(byte[] v, int tag) {
		if (v == null) {
			return;
		}
		try {
			head(BYTES, tag);
			out.writeInt(v.length);
			out.write(v);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(JceStruct v, int tag) {
		if (v == null) {
			return;
		}
		try {
			head(STRUCT_BEGIN, tag);
			out.writeUTF(v.getClass().getName());
			v.writeTo(this);
			head(STRUCT_END, 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(Collection<?> v, int tag) {
		if (v == null) {
			return;
		}
		try {
			head(LIST, tag);
			out.writeInt(v.size());
			for (Object o : v) {
				write(o, 0);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(Map<?, ?> v, int tag) {
		if (v == null) {
			return;
		}
		try {
			head(MAP, tag);
			out.writeInt(v.size());
			for (Map.Entry<?, ?> e : v.entrySet()) {
				write(e.getKey(), 0);
				write(e.getValue(), 1);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(Object v, int tag) {
		if (v == null) {
			return;
		} else if (v instanceof Boolean) {
			write(((Boolean) v).booleanValue(), tag);
		} else if (v instanceof Byte) {
			write(((Byte) v).byteValue(), tag);
		} else if (v instanceof Short) {
			write(((Short) v).shortValue(), tag);
		} else if (v instanceof Integer) {
			write(((Integer) v).intValue(), tag);
		} else if (v instanceof Long) {
			write(((Long) v).longValue(), tag);
		} else if (v instanceof Float) {
			write(((Float) v).floatValue(), tag);
		} else if (v instanceof Double) {
			write(((Double) v).doubleValue(), tag);
		} else if (v instanceof String) {
			write((String) v, tag);
		} else if (v instanceof byte[]) {
			write((byte[]) v, tag);
		} else if (v instanceof JceStruct) {
			write((JceStruct) v, tag);
		} else if (v instanceof Collection) {
			write((Collection<?>) v, tag);
		} else if (v instanceof Map) {
			write((Map<?, ?>) v, tag);
		} else {
			throw new IllegalArgumentException("cannot encode " + v.getClass().getName());
		}
	}
}
