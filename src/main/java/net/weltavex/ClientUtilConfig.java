/*
 * Collects the constants the client reads: service names, user messages, hash and AES algorithm
 * names, action and table names, field keys, SQL keywords and separators. Most are public
 * non-final instance fields, so readers need an instance and can overwrite its values; the
 * algorithm and sort-order names are static and shared by every instance.
 */
package net.weltavex;

public class ClientUtilConfig {
	public String ADMIN_NAME = "admin";
	public String SERVER_IP = "192.168.1.178";
	public int SERVER_PORT = 12345;
	public String SESSION_CONTROLLER_SERVICE = "SessionController";
	public String ACTION_INVOKER_SERVICE = "ActionInvoker";
	public String MSG_RESET_FAIL = "重新连接服务器失败,尝试过于频繁";
	public String MSG_NOT_JSONSTRING = "输入参数不为有效的json字符串";
	public String MSG_NO_DATA = "未输入数据,请输入";
	/**
	 * Algorithm names in the form that java.security.MessageDigest.getInstance accepts.
	 */
	public static String SHA512_ENCRYPTED = "SHA-512";
	public static String SHA256_ENCRYPTED = "SHA-256";
	public static String AES_ENCRYPTED = "AES";
	/**
	 * Cipher transformation in algorithm/mode/padding form; CBC needs a 16-byte IV, which the 16
	 * ASCII characters of the default IV supply, and a 16-byte key selects AES-128.
	 */
	public static String AES_TRANSFORM = "AES/CBC/PKCS5Padding";
	public static String AES_DEFAULT_KEY = "1234567890123456";
	public static String AES_DEFAULT_IV = "1234567890123456";
	public static String DEFAULT_ENCRYPTED = "NONE";
	public String CREATE = "Create";
	public String UPDATE = "Update";
	public String DELETE = "Delete";
	public String QUERY = "Query";
	public String DATA_CREATE = "DataCreate";
	public String DATA_UPDATE = "DataUpdate";
	public String DATA_DELETE = "DataDelete";
	public String DATA_QUERY = "DataQuery";
	public String TF_DT_DTID = "dtid";
	public String TF_DT_UNIT = "unit";
	public String TF_DT_CT = "CT";
	public String TF_DT_STATUS = "status";
	public String TF_DT_RS = "RS";
	public String TF_DT_CONTENT = "content";
	public String ENUM_DT_ROW_UNIT = "ROW";
	public String ENUM_DT_TBC_STATUS = "TBC";
	public String TF_DT_CONTENT_TYPE_JSON = "json";
	/**
	 * All-zero date-time laid out as yyyy-MM-dd HH:mm:ss.
	 */
	public String TF_DT_CT_DEFAULT = "0000-00-00 00:00:00";
	public String USERS_TABLE = "users";
	public String DATA_SCHEMAS_TABLE = "dataschemas";
	public String DATA_PERMISSIONS_TABLE = "datapermissions";
	public String EVENTS_TABLE = "events";
	
	public String RANGE_START = "start";
	public String RANGE_COUNT = "count";
	public String FIELDORDER_FIELD = "field";
	public String FIELDORDER_ORDER = "order";
	public String CONDITION = "condition";
	
	public static String ASC_ORDER = "asc";
	public static String DESC_ORDER = "desc";
	
	public String CHECK_FIELD_SEMICOLON = ";";
	public String CHECK_FIELD_INSERT = "insert";
	public String CHECK_FIELD_INTO = "into";
	public String CHECK_FIELD_UPDATE = "update";
	public String CHECK_FIELD_SET = "set";
	public String CHECK_FIELD_DELETE = "delete";
	public String CHECK_FIELD_SELECT = "select";
	public String CHECK_FIELD_FROM = "from";
	public String CHECK_FIELD_WHERE = "where";
	public String UNDERLINE_SEPERATOR = "_";
	public String SPOT_SEPERATOR = ".";
	public String COLON_SEPERATOR = ":";
	public String SID = "SID";
	/**
	 * Regex form of SPOT_SEPERATOR for String.split, where a bare dot matches any character:
	 * "a.b".split("\\.") gives [a, b], while split(".") gives an empty array.
	 */
	public String SPLIT_SPOT_SEPERATOR = "\\.";
	
}
