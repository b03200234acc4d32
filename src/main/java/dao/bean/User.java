/*
 * Holds one user's record as seven strings that the constructor sets once and plain getters read
 * back, with no setters. It is Serializable, so a record can be written to and read from Java
 * object streams.
 */
package dao.bean;

import java.io.Serializable;

/*
 * 功能：用户信息
 */
public class User implements Serializable {

	/**
	 * A fixed serialVersionUID lets streams written before and after a recompile still match, as
	 * long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String uname;
	private String upwd;
	private String utype;
	private String uclass;
	private String ulesson;
	private String uscore;

	public User(String uid, String uname, String upwd, String utype,
			String uclass, String ulesson, String uscore) {
		this.uid = uid;
		this.uname = uname;
		this.upwd = upwd;
		this.utype = utype;
		this.uclass = uclass;
		this.ulesson = ulesson;
		this.uscore = uscore;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getUpwd() {
		return upwd;
	}

	public String getUtype() {
		return utype;
	}

	public String getUclass() {
		return uclass;
	}

	public String getUlesson() {
		return ulesson;
	}

	public String getUscore() {
		return uscore;
	}
}
