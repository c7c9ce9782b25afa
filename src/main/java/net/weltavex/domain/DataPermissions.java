/*
 * Holds one permission grant as a plain mutable bean: which user (uid) may act on which data
 * schema (dsid), with four data-scope flags, three metadata-scope flags, a query flag, the grant
 * time and the granter. Fields are read and written only through getters and setters, with no
 * validation or cross-field checks, and toString renders all fourteen fields for logging.
 */
package net.weltavex.domain;

import java.util.Date;

/**
 * 数据权限 Object
 */
public class DataPermissions {
    private String dpid; // permission ID
    private String uid; // 用户 ID
    private String dsid; // 数据模式 ID
    
    /**
     * The boolean flags default to false, so a newly constructed object grants none of these
     * rights until each setter is called; the 1/0 in the comments correspond to true/false.
     */
    private boolean DC; //数据范围字段增 C：1：增加， 0：不增加
    private boolean DR; //数据范围字段读 R：1：显示， 0：不显示
    private boolean DU; //数据范围字段修改 U：1：可改，0：不可改
    private boolean DD; //数据范围字段删 D： 1：可删，0：不可删
    
    private boolean MC; //元数据范围字段 create，ddl+dml： 1：可用，0：不可用
    private boolean MU; //元数据范围字段 alter, ddl： 1：可用，0：不可用
    private boolean MD; //元数据范围字段 delete, ddl： 1：可用，0：不可用
    
    private boolean DQ; // 数据查询权限
    
    private Date CTS;  // 创造时间
    private String giver; //授权人id
    /**
     * The field shares its name with its type RS; inside this class a bare RS in an expression
     * refers to the field, which is why getRS and setRS can use it without this.
     */
    private RS RS;  //倒排关联信息

    public String getDpid() {
        return dpid;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDsid() {
        return dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public boolean isDC() {
        return DC;
    }

    public void setDC(boolean dC) {
        this.DC = dC;
    }

    public boolean isDR() {
        return DR;
    }

    public void setDR(boolean dR) {
        this.DR = dR;
    }

    public boolean isDU() {
        return DU;
    }

    public void setDU(boolean dU) {
        this.DU = dU;
    }

    public boolean isDD() {
        return DD;
    }

    public void setDD(boolean dD) {
        this.DD = dD;
    }

    public boolean isMC() {
        return MC;
    }

    public void setMC(boolean mC) {
        this.MC = mC;
    }

    public boolean isMU() {
        return MU;
    }

    public void setMU(boolean mU) {
        this.MU = mU;
    }

    public boolean isMD() {
        return MD;
    }

    public void setMD(boolean mD) {
        this.MD = mD;
    }

    public boolean isDQ() {
        return DQ;
    }
    
    public void setDQ(boolean dQ) {
    	this.DQ = dQ;
    }

    /**
     * Returns the stored Date instance itself, not a copy, so a caller that mutates it changes
     * this object's creation time.
     */
    public Date getCTS() {
        return CTS;
    }

    public void setCTS(Date cTS) {
        CTS = cTS;
    }

    public String getGiver() {
        return giver;
    }

    public void setGiver(String giver) {
        this.giver = giver;
    }

    public RS getRS() {
    	return RS;
    }
    
    public void setRS(RS rS) {
    	this.RS = rS;
    }
    
    @Override
    public String toString() {
    	// StringBuilder.append(Object) writes "null" for unset references, so a partly filled
    	// object still prints every field; CTS and RS are rendered by their own toString.
    	StringBuilder sb = new StringBuilder();
		sb.append("DataPermissions [dpid=").append(this.dpid)
		.append(", uid=").append(this.uid)
		.append(", dsid=").append(this.dsid)
		.append(", DC=").append(this.DC)
		.append(", DR=").append(this.DR)
		.append(", DU=").append(this.DU)
		.append(", DD=").append(this.DD)
		.append(", MC=").append(this.MC)
		.append(", MU=").append(this.MU)
		.append(", MD=").append(this.MD)
		.append(", DQ=").append(this.DQ)
		.append(", CTS=").append(this.CTS)
		.append(", giver=").append(this.giver)
		.append(", RS=").append(this.RS)
		.append("]");
		return sb.toString();
    }
}
