/*
 * Holds one system user's fields as a plain bean, with a getter and setter for each field and no
 * validation. toString prints every field except PWD and SC, which it replaces with a fixed ***.
 */
package net.weltavex.domain;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

/**
 * 系统用户 Object
 */
public class Users {
	private String uid;  // id
	private String name;  //名称
	private String PWD;  //密码
	private String SC;  //用户密钥，AES对称加密
	/**
	 * Kept as a Date, while the expiry time ET is a String, so the two are not compared or
	 * converted here.
	 */
	private Date CTS;  // 创建时间
	private String ET;   // 过期时间
	private String SCRT; // 用于非对称加密RSA的证书信息 
	private Status status; // 用户状态
	private JSONObject info;  // 用户描述信息
	private RS RS;  //倒排关联信息

	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPWD() {
		return PWD;
	}
	
	public void setPWD(String pWD) {
		PWD = pWD;
	}
	
	public String getSC() {
		return SC;
	}
	
	public void setSC(String sC) {
		SC = sC;
	}
	
	public Date getCTS() {
		return CTS;
	}
	
	public void setCTS(Date cTS) {
		CTS = cTS;
	}
	
	public String getET() {
		return ET;
	}
	
	public void setET(String eT) {
		ET = eT;
	}
	
	public String getSCRT() {
		return SCRT;
	}
	
	public void setSCRT(String sCRT) {
		SCRT = sCRT;
	}
	
	public Status getStatus() {
		return status;
	}
	
	public void setStatus(Status status) {
		this.status = status;
	}
	
	public JSONObject getInfo() {
		return info;
	}
	
	public void setInfo(JSONObject info) {
		this.info = info;
	}

    public RS getRS() {
        return RS;
    }

    public void setRS(RS rS) {
        RS = rS;
    }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// PWD and SC are written as *** in place of their values, so any new secret field added
		// here needs the same masking.
		sb.append("Users [uid=").append(this.uid)
		.append(", name=").append(this.name)
		.append(", PWD=***")
		.append(", SC=***")
		.append(", CTS=").append(this.CTS)
		.append(", ET=").append(this.ET)
		.append(", SCRT=").append(this.SCRT)
		.append(", status=").append(this.status)
		.append(", info=").append(this.info)
		.append(", RS=").append(this.RS)
		.append("]");
		return sb.toString();
	}
}
