/*
 * Serializable packet holding a type, sender and recipient strings, a sender ID and name, and one
 * message object, each set and read through plain accessors.
 */
package mPackage;

import java.io.Serializable;

/*
 * 功能：手机与电脑端之间传递的数据包
 */
public class MPackage implements Serializable {

	/**
	 * Both ends must share this value, or reading a packet fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private PackType packType;
	private String from;
	private String to;
	private String fromID;
	private String fromName;
	/**
	 * Must itself be serializable, or writing the packet throws NotSerializableException.
	 */
	private Object message;

	public PackType getPackType() {
		return packType;
	}

	public void setPackType(PackType packType) {
		this.packType = packType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFromID() {
		return fromID;
	}

	public void setFromID(String fromID) {
		this.fromID = fromID;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}
}
