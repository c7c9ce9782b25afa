/*
 * Describes one data schema as a plain mutable bean: its id and namespace, who created it and
 * when, its structure kind, data kind and storage method, a URI for network or cloud storage, an
 * inverted-index link (RS), the structure itself as a fastjson JSONObject, and a public flag. The
 * class only stores and returns values through getters and setters and renders them in toString;
 * it does not check that fields agree with one another, such as URI against storager.
 */
package net.weltavex.domain;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

/**
 * 数据模式 Object
 */
public class DataSchemas {
	/**
	 * DataPermissions refers to a schema through a dsid string of the same name, so this value is
	 * the key a permission grant points at.
	 */
	private String dsid;  // Schema 映射ID
	private String namespace; //schema 命名空间
	private String description; //描述信息
	private Date CTS;  //创建时间
	private String creator; //创建人id
	private Type type; //Schema 类型：STRUCT,  结构化数据， NONSTRUCT 非结构化数据
	private DataType dataType; //数据类型：PLAIN，明文， BINARY 二进制数据， BLOB 大文件数据
	private Storager storager;  //数据存储方式：TABLE 表， FILE 文件存储， NETWORK 网络存储， CLOUD 云盘
	private String URI; //数据存储方式为网络存储，云盘时 URI 的值
	private RS RS;  //倒排关联信息
	/**
	 * setSchema and getSchema pass the JSONObject reference through unchanged, so edits a caller
	 * makes to it after setting, or to the returned object, alter this schema.
	 */
	private JSONObject schema;  //数据结构 schema 信息
	/**
	 * Defaults to false, so a schema is not public unless setIspublic(true) is called; the getter
	 * follows the JavaBean is-prefix for boolean properties, hence isIspublic.
	 */
	private boolean ispublic; //是否公开
    
    public String getDsid() {
        return dsid;
    }
    
    public void setDsid(String dsid) {
        this.dsid = dsid;
    }
    
    public String getNamespace() {
        return namespace;
    }
    
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public Date getCTS() {
        return CTS;
    }
    
    public void setCTS(Date cTS) {
        CTS = cTS;
    }
    
    public String getCreator() {
        return creator;
    }
    
    public void setCreator(String creator) {
        this.creator = creator;
    }
    
    public Type getType() {
        return type;
    }
    
    public void setType(Type type) {
        this.type = type;
    }
    
    public DataType getDataType() {
        return dataType;
    }
    
    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }
    
    public Storager getStorager() {
        return storager;
    }
    
    public void setStorager(Storager storager) {
        this.storager = storager;
    }
    
    public String getURI() {
        return URI;
    }
    
    public void setURI(String uRI) {
        URI = uRI;
    }
    
    public RS getRS() {
        return RS;
    }
    
    /**
     * The parameter differs from the field only in case, so RS on the left still names the field.
     */
    public void setRS(RS rS) {
        RS = rS;
    }
    
    public JSONObject getSchema() {
        return schema;
    }
    
    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    public boolean isIspublic() {
        return ispublic;
    }

    public void setIspublic(boolean ispublic) {
        this.ispublic = ispublic;
    }

	@Override
	public String toString() {
		// The schema JSONObject prints as its JSON text, and any unset reference appears as
		// "null".
		StringBuilder sb = new StringBuilder();
		sb.append("DataSchemas [dsid=").append(this.dsid)
		.append(", namespace=").append(this.namespace)
		.append(", description=").append(this.description)
		.append(", CTS=").append(this.CTS)
		.append(", creator=").append(this.creator)
		.append(", type=").append(this.type)
		.append(", dataType=").append(this.dataType)
		.append(", storager=").append(this.storager)
		.append(", URI=").append(this.URI)
		.append(", RS=").append(this.RS)
		.append(", schema=").append(this.schema)
		.append(", ispublic=").append(this.ispublic)
		.append("]");
		return sb.toString();
	}
}
