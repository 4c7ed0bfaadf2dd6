// Stand-in for the tagged serialization library's reader (com.qq.taf.jce.JceInputStream); reads what
// JceOutputStream writes. Fields of one struct are found by tag in any order; numbers convert between widths.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {

	private final ByteBuffer buf;
	private int levelStart;
	private String encoding = "UTF-8";

	public JceInputStream(byte[] data) {
		buf = ByteBuffer.wrap(data);
	}

	public int setServerEncoding(String enc) {
		encoding = enc;
		return 0;
	}

	private int type(int p) {
		return buf.get(p) & 0x0f;
	}

	private int tag(int p) {
		int t = (buf.get(p) >> 4) & 0x0f;
		return t < 15 ? t : buf.get(p + 1) & 0xff;
	}

	private int headLen(int p) {
		return ((buf.get(p) >> 4) & 0x0f) < 15 ? 1 : 2;
	}

	private int skip(int p) {
		int type = type(p);
		p += headLen(p);
		switch (type) {
		case JceOutputStream.BYTE:
		case JceOutputStream.BOOL:
			return p + 1;
		case JceOutputStream.SHORT:
			return p + 2;
		case JceOutputStream.INT:
		case JceOutputStream.FLOAT:
			return p + 4;
		case JceOutputStream.LONG:
		case JceOutputStream.DOUBLE:
			return p + 8;
		case JceOutputStream.STRING:
		case JceOutputStream.BYTES:
			return p + 4 + buf.getInt(p);
		case JceOutputStream.LIST:
		case JceOutputStream.MAP:
			int n = buf.getInt(p) * (type == JceOutputStream.MAP ? 2 : 1);
			p += 4;
			for (int i = 0; i < n; i++) {
				p = skip(p);
			}
			return p;
		case JceOutputStream.STRUCT_BEGIN:
			p += 2 + buf.getShort(p);
			while (type(p) != JceOutputStream.STRUCT_END) {
				p = skip(p);
			}
			return p + headLen(p);
		default:
			throw new JceDecodeException("bad type " + type);
		}
	}

	private int scan(int from, int to, int tag) {
		for (int p = from; p < to && type(p) != JceOutputStream.STRUCT_END; p = skip(p)) {
			if (tag(p) == tag) {
				return p;
			}
		}
		return -1;
	}

	private boolean find(int tag) {
		int p = scan(buf.position(), buf.limit(), tag);
		if (p < 0) {
			p = scan(levelStart, buf.position(), tag);
		}
		if (p < 0) {
			return false;
		}
		buf.position(p);
		return true;
	}

	private Object readTag(Object proto, int tag, boolean isRequire) {
		if (!find(tag)) {
			if (isRequire) {
				throw new JceDecodeException("require field not exist, tag: " + tag);
			}
			return null;
		}
		return readValue(proto);
	}

	private static Object number(long n, Number natural, Object proto) {
		if (proto == null) {
			return natural;
		} else if (proto instanceof Boolean) {
			return Boolean.valueOf(n != 0);
		} else if (proto instanceof Byte) {
			return Byte.valueOf((byte) n);
		} else if (proto instanceof Short) {
			return Short.valueOf((short) n);
		} else if (proto instanceof Integer) {
			return Integer.valueOf((int) n);
		} else if (proto instanceof Long) {
			return Long.valueOf(n);
		} else if (proto instanceof Float) {
			return Float.valueOf(natural.floatValue());
		} else if (proto instanceof Double) {
			return Double.valueOf(natural.doubleValue());
		}
		throw new JceDecodeException("number read as " + proto.getClass().getName());
	}

	private String string(byte[] b) {
		try {
			return new String(b, encoding);
		} catch (UnsupportedEncodingException e) {
			return new String(b, StandardCharsets.UTF_8);
		}
	}

	private Object readValue(Object proto) {
		int type = type(buf.position());
		buf.position(buf.position() + headLen(buf.position()));
		switch (type) {
		case JceOutputStream.BOOL: {
			byte b = buf.get();
			return proto == null ? Boolean.valueOf(b != 0) : number(b, Byte.valueOf(b), proto);
		}
		case JceOutputStream.BYTE: {
			byte b = buf.get();
			return number(b, Byte.valueOf(b), proto);
		}
		case JceOutputStream.SHORT: {
			short s = buf.getShort();
			return number(s, Short.valueOf(s), proto);
		}
		case JceOutputStream.INT: {
			int i = buf.getInt();
			return number(i, Integer.valueOf(i), proto);
		}
		case JceOutputStream.LONG: {
			long l = buf.getLong();
			return number(l, Long.valueOf(l), proto);
		}
		case JceOutputStream.FLOAT: {
			float f = buf.getFloat();
			return number((long) f, Float.valueOf(f), proto);
		}
		case JceOutputStream.DOUBLE: {
			double d = buf.getDouble();
			return number((long) d, Double.valueOf(d), proto);
		}
		case JceOutputStream.STRING:
		case JceOutputStream.BYTES: {
			byte[] b = new byte[buf.getInt()];
			buf.get(b);
			if (proto instanceof byte[] || (proto == null && type == JceOutputStream.BYTES)) {
				return b;
			}
			return string(b);
		}
		case JceOutputStream.LIST: {
			int n = buf.getInt();
			Object sample = proto instanceof List && !((List<?>) proto).isEmpty() ? ((List<?>) proto).get(0) : null;
			ArrayList<Object> list = new ArrayList<Object>(n);
			for (int i = 0; i < n; i++) {
				list.add(readValue(sample));
			}
			return list;
		}
		case JceOutputStream.MAP: {
			int n = buf.getInt();
			Object k = null, v = null;
			if (proto instanceof Map && !((Map<?, ?>) proto).isEmpty()) {
				Map.Entry<?, ?> e = ((Map<?, ?>) proto).entrySet().iterator().next();
				k = e.getKey();
				v = e.getValue();
			}
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			for (int i = 0; i < n; i++) {
				Object key = readValue(k);
				map.put(key, readValue(v));
			}
			return map;
		}
		case JceOutputStream.STRUCT_BEGIN: {
			byte[] name = new byte[buf.getShort()];
			buf.get(name);
			JceStruct s;
			try {
				Class<?> c = proto instanceof JceStruct ? proto.getClass()
						: Class.forName(new String(name, StandardCharsets.UTF_8));
				s = (JceStruct) c.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new JceDecodeException("cannot create struct: " + e);
			}
			int outer = levelStart;
			levelStart = buf.position();
			s.readFrom(this);
			int p = buf.position();
			while (type(p) != JceOutputStream.STRUCT_END) {
				p = skip(p);
			}
			buf.position(p + headLen(p));
			levelStart = outer;
			return s;
		}
		default:
			throw new JceDecodeException("bad type " + type);
		}
	}

	public boolean read(boolean def, int tag, boolean isRequire) {
		Object o = readTag(Boolean.FALSE, tag, isRequire);
		return o == null ? def : (Boolean) o;
	}

	public byte read(byte def, int tag, boolean isRequire) {
		Object o = readTag(Byte.valueOf((byte) 0), tag, isRequire);
		return o == null ? def : (Byte) o;
	}

	public short read(short def, int tag, boolean isRequire) {
		Object o = readTag(Short.valueOf((short) 0), tag, isRequire);
		return o == null ? def : (Short) o;
	}

	public int read(int def, int tag, boolean isRequire) {
		Object o = readTag(Integer.valueOf(0), tag, isRequire);
		return o == null ? def : (Integer) o;
	}

	public long read(long def, int tag, boolean isRequire) {
		Object o = readTag(Long.valueOf(0), tag, isRequire);
		return o == null ? def : (Long) o;
	}

	public float read(float def, int tag, boolean isRequire) {
		Object o = readTag(Float.valueOf(0), tag, isRequire);
		return o == null ? def : (Float) o;
	}

	public double read(double def, int tag, boolean isRequire) {
		Object o = readTag(Double.valueOf(0), tag, isRequire);
		return o == null ? def : (Double) o;
	}

	public String readString(int tag, boolean isRequire) {
		return (String) readTag("", tag, isRequire);
	}

	public String read(String def, int tag, boolean isRequire) {
		Object o = readTag("", tag, isRequire);
		return o == null ? def : (String) o;
	}

	public byte[] read(byte[] def, int tag, boolean isRequire) {
		Object o = readTag(new byte[0], tag, isRequire);
		return o == null ? def : (byte[]) o;
	}

	public JceStruct read(JceStruct proto, int tag, boolean isRequire) {
		return (JceStruct) readTag(proto, tag, isRequire);
	}

	// proto: a List with one sample element, a Map with one sample entry, a struct, or a boxed value;
	// null (a boxed sample: the sample) when the tag is absent.
	public <T> Object read(T proto, int tag, boolean isRequire) {
		Object o = readTag(proto, tag, isRequire);
		if (o == null && !(proto instanceof List || proto instanceof Map || proto instanceof JceStruct)) {
			return proto;
		}
		return o;
	}
}
