/*
 * ClientUtil logs in to a remote Thrift server when it is built, and then runs create, query,
 * update and delete calls on tables. On success the server returns a map from operation keys to
 * action codes, which is stored as dpMap, and a session id, which is stored as SID. The inner
 * kits, User for permitted resources and Manager for three admin tables, build JSON arguments and
 * pass them through invokeAction. invokeAction looks up the action code for each operation in
 * dpMap. Kits report results through the shared message, data and isQuery fields. An update runs
 * query, delete and create in that order, and calls restore if the create fails.
 */
package net.weltavex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.weltavex.commons.Encrypt;
import net.weltavex.commons.UUIDUtil;
import net.weltavex.core.Account;
import net.weltavex.core.ActionInvoker;
import net.weltavex.core.Argument;
import net.weltavex.core.ContentType;
import net.weltavex.core.Result;
import net.weltavex.core.ResultStatus;
import net.weltavex.core.SessionController;
import net.weltavex.domain.DataPermissions;
import net.weltavex.domain.DataSchemas;
import net.weltavex.domain.Users;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMultiplexedProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * Per-session results live in instance fields, so every kit taken from one instance writes to the
 * same message and data.
 */
public final class ClientUtil {
	private String name;
	private String PWD;
	private String SC;
	private ClientUtilConfig config;
	/**
	 * Filled by checkin from the server reply, with the session id entry removed. Each key is a
	 * table name and an operation joined by SPOT_SEPERATOR.
	 */
	private Map<String, Object> dpMap;
	/**
	 * Also the key under which query rows arrive in a response, and the account name sent on
	 * checkout.
	 */
	private String SID;
	private RoleType roleType;
	/**
	 * NORMAL after a successful checkin, FAIL after a WARN checkin, NONE after a successful
	 * checkout. It stays null if checkin gets any other status.
	 */
	private ClientStatus clientStatus;
	/**
	 * Holds the last server message or local error text. Each action overwrites it.
	 */
	private String message;
	/**
	 * Rows from the most recent successful query, read right after invokeAction returns.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Time of the last accepted reset in milliseconds. It is null until the first reset.
	 */
	private Long time = null;
	/**
	 * Minimum gap between resets in milliseconds, which is one minute.
	 */
	private static final int INTERVAL = 60000;

	/**
	 * 记录员
	 */
	private static Logger logger = LogManager.getLogger(ClientUtil.class);

	/**
	 * 资源工具包
	 */
	private Map<Object, ResourceKit> resourceKits = new HashMap<Object, ResourceKit>();

	/**
	 * 是否是查询
	 */
	private boolean isQuery = false;

	/**
	 * 用户的资源工具包
	 */
	public class User<T> implements ResourceKit<T> {
		/**
		 * 资源表名
		 */
		private String tableName;

		private User() {
		}

		/**
		 * 构造函数
		 * 
		 * @param tableName
		 *            资源表名
		 */
		private User(String tableName) {
			this.tableName = tableName;
			// Building a User kit sets the outer roleType to USER, replacing the value checkin
			// derived from the login name.
			roleType = RoleType.USER;
		}

		/**
		 * 数据创建
		 * 
		 * @param json
		 *            数据
		 */
		@Override
		public boolean create(String json) {
			try {
				// Malformed JSON throws here and is reported as MSG_NOT_JSONSTRING.
				Object obj = JSON.parse(json);

				if (obj instanceof JSONObject) {// 如果传参是JSONObject则直接写入

					// Wraps the object under the TF_DT_CONTENT key. For example, {"a":1} becomes
					// {TF_DT_CONTENT:{"a":1}}.
					JSONObject jobj = new JSONObject();
					jobj.put(config.TF_DT_CONTENT, obj);

					return invokeAction(tableName + config.SPOT_SEPERATOR + config.DATA_CREATE, jobj.toJSONString());

				} else if (obj instanceof JSONArray) {// 如果是JSONArray则逐条数据创建,遵循全部成功则成功的原则

					JSONArray arr = (JSONArray) obj;

					Iterator<Object> it = arr.iterator();

					boolean overallResult = true;

					// Every element is sent even after a failure. With three items where only the
					// second fails, the first and third are created and the method returns false.
					while (it.hasNext()) {
						Object data = it.next();
						JSONObject jobj = new JSONObject();
						jobj.put(config.TF_DT_CONTENT, data);
						boolean result = invokeAction(tableName + config.SPOT_SEPERATOR + config.DATA_CREATE,
								jobj.toJSONString());
						overallResult = overallResult && result;
					}

					return overallResult;

				} else {

					// A scalar JSON value such as 5 returns false without setting message.
					return false;
				}

			} catch (Exception e) {
				message = config.MSG_NOT_JSONSTRING;
				return false;
			}
		}

		/**
		 * 数据创建
		 * 
		 * @param entity
		 *            数据的泛型类
		 * @return 创建结果
		 */
		@Override
		public boolean create(T entity) {

			if (entity == null) {
				message = config.MSG_NO_DATA;
				return false;
			} else {

				JSONObject jobj = new JSONObject();
				// Unlike create(String), the entity is stored as a JSON string value, not as a
				// nested object.
				jobj.put(config.TF_DT_CONTENT, JSON.toJSONString(entity));

				return invokeAction(tableName + config.SPOT_SEPERATOR + config.DATA_CREATE, jobj.toJSONString());
			}
		}

		/**
		 * 数据创建
		 * 
		 * @param entities
		 *            数据的泛型类列表
		 * @return 创建结果
		 */
		@Override
		public boolean create(List<T> entities) {

			if (entities == null || entities.size() < 1) {
				message = config.MSG_NO_DATA;
				return false;
			}

			boolean overallResult = true;

			// Stops at the first failure. Entities created before it stay created.
			for (T entity : entities) {
				boolean result = create(entity);
				overallResult = overallResult && result;
				if (!result) {
					break;
				}
			}

			return overallResult;
		}

		/**
		 * 数据查询
		 * 
		 * @param condition
		 *            查询表达式
		 * @param range
		 *            查询范围
		 * @param clazz
		 *            泛型类
		 * @return 泛型类列表
		 */
		@Override
		public List<T> query(String condition, Range range, Class<T> clazz) {
			return query(condition, FieldOrder.defaultOrder(), range, clazz);
		}

		/**
		 * 数据查询(包括排序)
		 * 
		 * @param condition
		 *            查询表达式
		 * @param order
		 *            排序条件
		 * @param range
		 *            查询范围
		 * @param clazz
		 *            泛型类
		 * @return 泛型类列表
		 */
		@Override
		public List<T> query(String condition, FieldOrder order, Range range, Class<T> clazz) {

			// A condition that contains a blocked token returns null and leaves message unchanged.
			if (checkCondition(condition)) {

				// Set before the call so that the success branch of invokeAction copies the
				// response rows into data and clears the flag. If the call fails, the flag stays
				// set, so the next successful action of any kind stores its response into data.
				isQuery = true;

				JSONObject jobj = new JSONObject();
				jobj.put(config.CONDITION, condition);
				jobj.put(config.RANGE_START, range.getStart());
				jobj.put(config.RANGE_COUNT, range.getCount());
				jobj.put(config.FIELDORDER_FIELD, order.getField());
				jobj.put(config.FIELDORDER_ORDER, order.getOrder());

				if (invokeAction(tableName + config.SPOT_SEPERATOR + config.DATA_QUERY, jobj.toJSONString())) {

					List<T> entityList = new ArrayList<T>();

					for (Map<String, Object> map : data) {

						// For User tables, each row carries its entity under TF_DT_CONTENT.
						String json = map.get(config.TF_DT_CONTENT).toString();

						T entity = JSON.parseObject(json, clazz);

						entityList.add(entity);

					}

					return entityList;

				} else {
					// Null means the call failed. Zero matching rows gives an empty list instead.
					return null;
				}

			} else {
				return null;
			}
		}

		/**
		 * 数据修改
		 * 
		 * @param condition
		 *            查询表达式
		 * @param json
		 *            新数据
		 * @return 修改结果
		 */
		@Override
		public boolean update(String json, String condition) {

			// The raw Class cast lets Object.class pass, so the old rows come back as generic
			// parsed values. They are captured before the delete so restore can write them back.
			List old = query(condition, Range.all(), (Class) Object.class);

			// If create fails after a successful delete, restore sends the old rows back through
			// create(String) as a JSON array, which wraps each one under TF_DT_CONTENT again. The
			// update still returns false.
			if (delete(condition)) {
				if (create(json)) {
					return true;
				} else {
					return restore(this, old);
				}
			} else {
				// A failed delete returns false before anything is created.
				return false;
			}
		}

		/**
		 * 数据修改
		 * 
		 * @param condition
		 *            查询表达式
		 * @param entity
		 *            新数据
		 * @return 修改结果
		 */
		@Override
		public boolean update(T entity, String condition) {

			// Same sequence as the JSON update: snapshot, delete, create, then restore on failure.
			List old = query(condition, Range.all(), (Class) Object.class);

			if (delete(condition)) {
				if (create(entity)) {
					return true;
				} else {
					return restore(this, old);
				}
			} else {
				return false;
			}
		}

		/**
		 * 数据修改
		 * 
		 * @param condition
		 *            查询表达式
		 * @param entities
		 *            新数据列表
		 * @return 修改结果
		 */
		@Override
		public boolean update(List<T> entities, String condition) {

			// Same sequence again. Because create(List) stops at its first failure, restore can
			// run while some of the new entities already exist.
			List old = query(condition, Range.all(), (Class) Object.class);

			if (delete(condition)) {
				if (create(entities)) {
					return true;
				} else {
					return restore(this, old);
				}
			} else {
				return false;
			}
		}

		/**
		 * 数据删除
		 * 
		 * @param condition
		 *            查询表达式
		 * @return 删除结果
		 */
		@Override
		public boolean delete(String condition) {

			// Sends only the condition. Range and order do not apply to deletes.
			if (checkCondition(condition)) {

				JSONObject jobj = new JSONObject();
				jobj.put(config.CONDITION, condition);

				return invokeAction(tableName + config.SPOT_SEPERATOR + config.DATA_DELETE, jobj.toJSONString());

			} else {
				return false;
			}
		}
	}

	/**
	 * 管理员的资源工具包
	 */
	public class Manager<T> implements ResourceKit<T> {
		/**
		 * 资源表名
		 */
		private String tableName;

		/**
		 * 
		 * @param tableName
		 *            资源表名
		 */
		private Manager(String tableName) {

			this.tableName = tableName;
			// Building a Manager kit sets the outer roleType to ADMIN.
			roleType = RoleType.ADMIN;
		}

		/**
		 * 数据创建
		 * 
		 * @param json
		 *            数据
		 */
		@Override
		public boolean create(String json) {

			try {
				Object obj = JSON.parse(json);

				if (obj instanceof JSONObject) {// 如果传参是JSONObject则直接写入

					// Parses the input a second time just to count its keys, so {} is rejected
					// with MSG_NO_DATA.
					if (JSONObject.parseObject(json).keySet().size() < 1) {

						message = config.MSG_NO_DATA;

						return false;

					} else {

						// Manager sends the raw JSON with no TF_DT_CONTENT wrapper, under the
						// CREATE operation rather than DATA_CREATE.
						return invokeAction(tableName + config.SPOT_SEPERATOR + config.CREATE, json);
					}

				} else if (obj instanceof JSONArray) {// 如果是JSONArray则逐条数据创建,遵循全部成功则成功的原则

					JSONArray arr = (JSONArray) obj;

					Iterator<Object> it = arr.iterator();

					boolean overallResult = true;

					while (it.hasNext()) {
						Object data = it.next();

						String singleData = JSON.toJSONString(data);

						// An empty element is skipped and does not clear overallResult. For
						// [{"a":1},{}] with the first call succeeding, the result is true and
						// message ends as MSG_NO_DATA.
						if (JSONObject.parseObject(singleData).keySet().size() < 1) {

							message = config.MSG_NO_DATA;

							continue;

						} else {

							boolean result = invokeAction(tableName + config.SPOT_SEPERATOR + config.CREATE,
									singleData);
							overallResult = overallResult && result;

						}
					}

					return overallResult;

				} else {

					return false;
				}

			} catch (Exception e) {
				message = config.MSG_NOT_JSONSTRING;
				return false;
			}
		}

		/**
		 * 数据创建
		 * 
		 * @param entity
		 *            数据的泛型类
		 * @return 创建结果
		 */
		@Override
		public boolean create(T entity) {

			if (entity == null) {
				message = config.MSG_NO_DATA;
				return false;
			} else {

				// Unlike User, the serialized entity is sent as the whole argument.
				String json = JSON.toJSONString(entity);

				return invokeAction(tableName + config.SPOT_SEPERATOR + config.CREATE, json);
			}

		}

		/**
		 * 数据创建
		 * 
		 * @param entities
		 *            数据的泛型类列表
		 * @return 创建结果
		 */
		@Override
		public boolean create(List<T> entities) {

			if (entities == null || entities.size() < 1) {
				message = config.MSG_NO_DATA;
				return false;
			}

			boolean overallResult = true;

			for (T entity : entities) {
				boolean result = create(entity);
				overallResult = overallResult && result;
				if (!result) {
					break;
				}
			}

			return overallResult;
		}

		/**
		 * 数据查询
		 * 
		 * @param condition
		 *            查询表达式
		 * @param range
		 *            查询范围
		 * @param clazz
		 *            泛型类
		 * @return 泛型类列表
		 */
		@Override
		public List<T> query(String condition, Range range, Class<T> clazz) {
			return query(condition, FieldOrder.defaultOrder(), range, clazz);
		}

		/**
		 * 数据查询(包括排序)
		 * 
		 * @param condition
		 *            查询表达式
		 * @param order
		 *            排序条件
		 * @param range
		 *            查询范围
		 * @param clazz
		 *            泛型类
		 * @return 泛型类列表
		 */
		@Override
		public List<T> query(String condition, FieldOrder order, Range range, Class<T> clazz) {

			if (checkCondition(condition)) {
				isQuery = true;

				JSONObject jobj = new JSONObject();
				jobj.put(config.CONDITION, condition);
				jobj.put(config.RANGE_START, range.getStart());
				jobj.put(config.RANGE_COUNT, range.getCount());
				jobj.put(config.FIELDORDER_FIELD, order.getField());
				jobj.put(config.FIELDORDER_ORDER, order.getOrder());

				if (invokeAction(tableName + config.SPOT_SEPERATOR + config.QUERY, jobj.toJSONString())) {

					List<T> entityList = new ArrayList<T>();

					// Each row map is itself the entity. It is serialized back to JSON and parsed
					// into clazz.
					for (Map<String, Object> map : data) {

						JSONObject jsonObj = new JSONObject(map);

						T entity = JSONObject.parseObject(jsonObj.toJSONString(), clazz);
						entityList.add(entity);
					}

					return entityList;

				} else {
					return null;
				}
			} else {
				return null;
			}
		}

		/**
		 * 数据修改
		 * 
		 * @param condition
		 *            查询表达式
		 * @param json
		 *            新数据
		 * @return 修改结果
		 */
		@Override
		public boolean update(String json, String condition) {

			List old = query(condition, Range.all(), (Class) Object.class);

			if (delete(condition)) {
				if (create(json)) {
					return true;
				} else {
					return restore(this, old);
				}
			} else {
				return false;
			}
		}

		/**
		 * 数据修改
		 * 
		 * @param condition
		 *            查询表达式
		 * @param entity
		 *            新数据
		 * @return 修改结果
		 */
		@Override
		public boolean update(T entity, String condition) {

			List old = query(condition, Range.all(), (Class) Object.class);

			if (delete(condition)) {
				if (create(entity)) {
					return true;
				} else {
					return restore(this, old);
				}
			} else {
				return false;
			}
		}

		/**
		 * 数据修改
		 * 
		 * @param condition
		 *            查询表达式
		 * @param entities
		 *            新数据列表
		 * @return 修改结果
		 */
		@Override
		public boolean update(List<T> entities, String condition) {

			List old = query(condition, Range.all(), (Class) Object.class);

			if (delete(condition)) {
				if (create(entities)) {
					return true;
				} else {
					return restore(this, old);
				}
			} else {
				return false;
			}
		}

		/**
		 * 数据删除
		 * 
		 * @param condition
		 *            查询表达式
		 * @return 删除结果
		 */
		@Override
		public boolean delete(String condition) {
			if (checkCondition(condition)) {

				JSONObject jobj = new JSONObject();
				jobj.put(config.CONDITION, condition);

				return invokeAction(tableName + config.SPOT_SEPERATOR + config.DELETE, jobj.toJSONString());
			} else {
				return false;
			}
		}
	}

	/**
	 * 连接服务器的工具类
	 * 
	 * @param name
	 *            用户名
	 * @param PWD
	 *            密码
	 * @param SC
	 *            SC
	 * @throws TException
	 *             远程调用异常
	 */
	public ClientUtil(String name, String PWD, String SC) throws TException {
		// Uses the default ClientUtilConfig.
		this(name, PWD, SC, new ClientUtilConfig());
	}

	/**
	 * 连接服务器的工具类
	 * 
	 * @param name
	 *            用户名
	 * @param PWD
	 *            密码
	 * @param SC
	 *            SC
	 * @param config
	 *            ClientUtilConfig
	 * @throws TException
	 *             远程调用异常
	 */
	public ClientUtil(String name, String PWD, String SC, ClientUtilConfig config) throws TException {

		this.name = name;
		this.PWD = PWD;
		this.SC = SC;
		this.config = config;
		// If checkin gets WARN, the object is still built, with status FAIL and no dpMap or SID.
		// getResourceNames and every kit call depend on a NORMAL status.
		checkin();
	}

	/**
	 * 得到dpMap
	 * 
	 * @return dpMap
	 */
	public Map<String, Object> getDpMap() {
		return dpMap;
	}

	/**
	 * 得到SID
	 * 
	 * @return SID
	 */
	public String getSID() {
		return SID;
	}

	/**
	 * 设置配置信息
	 * 
	 * @param config
	 *            配置信息
	 */
	public void setConfig(ClientUtilConfig config) {
		// A new config changes the server address and key names for later calls. dpMap and SID
		// keep the values from the last checkin.
		this.config = config;
	}

	/**
	 * 获取操作相关信息
	 * 
	 * @return 操作相关信息
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 得到用户拥有权限的资源名称
	 * 
	 * @return 权限内的资源名称
	 */
	public String[] getResourceNames() {
		// Builds names from dpMap keys by splitting on SPLIT_SPOT_SEPERATOR and dropping the last
		// part. Parts [A, B, op] give "a" + SPOT_SEPERATOR + "b". Parts [A, op] give "A"
		// unchanged, because the lower-casing happens only inside the loop. The set removes
		// duplicates.
		Iterator<String> itor = dpMap.keySet().iterator();
		Set<String> resourceSet = new HashSet<String>();

		while (itor.hasNext()) {
			String value = itor.next();
			String[] resourceArray = value.split(config.SPLIT_SPOT_SEPERATOR);
			String resourceName = resourceArray[0];
			for (int i = 1; i < resourceArray.length - 1; i++)

				resourceName = resourceName.toLowerCase() + config.SPOT_SEPERATOR + resourceArray[i].toLowerCase();

			resourceSet.add(resourceName);
		}

		return resourceSet.toArray(new String[resourceSet.size()]);
	}

	/**
	 * 得到配置信息
	 * 
	 * @return ClientUtilConfig
	 */
	public ClientUtilConfig getConfig() {
		return config;
	}

	/**
	 * 得到用户角色
	 * 
	 * @return RoleType（当前用户角色）
	 */
	public RoleType getRoleType() {
		return roleType;
	}

	/**
	 * 得到客户端 成功,失败
	 * 
	 * @return ClientStatus（客户端状态）
	 */
	public ClientStatus getClientStatus() {
		return clientStatus;
	}

	/**
	 * 重新连接
	 * 
	 * @throws TException
	 *             远程调用异常
	 */
	public void reset() throws TException {
		// A reset within INTERVAL of the last accepted one sets MSG_RESET_FAIL and returns. For
		// example, resets at t and t+30000 reject the second, while t+60000 is accepted. The first
		// reset always passes because time is null.
		if (time != null && (new Date().getTime() - time) < INTERVAL) {
			message = config.MSG_RESET_FAIL;
			return;
		}
		time = new Date().getTime();
		checkin();
	}

	/**
	 * 注销
	 * 
	 * @throws TException
	 *             远程调用异常
	 */
	public void dispose() throws TException {
		checkout();
	}

	/**
	 * 获取用户资源工具包
	 * 
	 * @param resourceName
	 *            资源名称
	 * @return User资源工具包
	 */
	public <T> ResourceKit<T> getResourceKit(String resourceName) {
		// Lower-cases the name for the cache key. The match below uses equalsIgnoreCase because
		// some names from getResourceNames keep their case.
		resourceName = resourceName.toLowerCase();

		if (resourceKits.containsKey(resourceName)) {
			return resourceKits.get(resourceName);
		}

		String[] resourceNames = getResourceNames();
		for (int i = 0; i < resourceNames.length; i++)

			if (resourceName.equalsIgnoreCase(resourceNames[i])) {
				ResourceKit<T> resourceKit = new User<T>(resourceName);
				resourceKits.put(resourceName, resourceKit);
				return resourceKit;
			}

		// Returns null when the name is not among the resources derived from dpMap.
		return null;
	}

	/**
	 * 获取管理员资源工具包
	 * 
	 * @param clazz
	 *            泛型类的Class
	 * @return Manager资源工具包
	 */
	public ResourceKit getManageKit(Class clazz) {

		// Uses the same map as the string-keyed User kits. A Class key can never equal a String
		// key.
		if (resourceKits.containsKey(clazz)) {
			return resourceKits.get(clazz);
		}

		if (clazz == DataSchemas.class) {
			ResourceKit<DataSchemas> resourceKit = new Manager<DataSchemas>(config.DATA_SCHEMAS_TABLE);
			resourceKits.put(clazz, resourceKit);
			return resourceKit;
		} else if (clazz == Users.class) {
			ResourceKit<Users> resourceKit = new Manager<Users>(config.USERS_TABLE);
			resourceKits.put(clazz, resourceKit);
			return resourceKit;
		} else if (clazz == DataPermissions.class) {
			ResourceKit<DataPermissions> resourceKit = new Manager<DataPermissions>(config.DATA_PERMISSIONS_TABLE);
			resourceKits.put(clazz, resourceKit);
			return resourceKit;
		}

		// Any class other than the three domain types gets no kit.
		return null;
	}

	/**
	 * 新数据创建失败时,恢复修改前查询到的旧数据,保留失败信息
	 * 
	 * @param resourceKit
	 *            资源工具包
	 * @param old
	 *            旧数据
	 * @return false
	 */
	private boolean restore(ResourceKit resourceKit, List old) {
		// Keeps the create failure message, because the restoring create overwrites message. The
		// outcome of the restore is ignored.
		String failure = message;
		resourceKit.create(JSON.toJSONString(old));
		message = failure;
		return false;
	}

	/**
	 * 调用action
	 * 
	 * 
	 * @param operationName
	 *            dpMap的key
	 * @param json
	 *            传递参数
	 * @return 调用结果
	 */
	private boolean invokeAction(String operationName, String json) {
		// Opens a new socket for each call. try-with-resources closes it on every path.
		try (TTransport transport = new TSocket(config.SERVER_IP, config.SERVER_PORT)) {
			transport.open();
			TProtocol protocol = new TBinaryProtocol(transport);
			TMultiplexedProtocol actionProtocol = new TMultiplexedProtocol(protocol, config.ACTION_INVOKER_SERVICE);
			ActionInvoker.Client actionClient = new ActionInvoker.Client(actionProtocol);

			// An operation missing from dpMap makes this lookup null. The resulting exception is
			// caught below and returns false.
			String actionCode = dpMap.get(operationName).toString();

			Result result = actionClient.call(generateArgument(actionCode, json));

			byte[] content = result.getContent();

			// Taken from the server whatever the status is, so getMessage reflects the latest
			// reply.
			message = result.getMessage();

			if (result.getStatus().equals(ResultStatus.SUCCESS)) {

				// A successful reply whose content is not a JSON object throws here and is
				// reported as false.
				JSONObject jsonObject = JSON.parseObject(new String(content));

				if (isQuery) {
					// Query rows sit under the key equal to the session id.
					data = (List<Map<String, Object>>) (jsonObject.get(SID));
					isQuery = false;
				}

				logger.info(result.getStatus().toString() + config.COLON_SEPERATOR + message);

				return true;
			} else {
				logger.info(result.getStatus().toString() + config.COLON_SEPERATOR + message);

				return false;
			}
		} catch (Exception e) {
			// Connection, lookup and parse failures all end here. They return false and leave
			// message as it was.
			return false;
		}

	}

	/**
	 * 生成账户类
	 * 
	 * @param name
	 *            用户名
	 * @param PWD
	 *            密码
	 * @param SC
	 *            SC
	 * 
	 * @return 账户类
	 */
	private Account generateAccount(String name, String PWD, String SC) {
		Account account = new Account();

		// SPWD = SHA512(PWD + SC). It is salted with a new UUID RN to form SSPWD = SHA256(SPWD +
		// RN), so each login sends a different password string.
		String SPWD = Encrypt.SHA512(PWD + SC);
		String RN = UUIDUtil.getUUID();
		String SSPWD = Encrypt.SHA256(SPWD + RN);

		account.setName(name);

		// nextInt can be negative, so % 2 yields 0, 1 or -1. Only 0 picks hash-first order, giving
		// "SSPWD" + UNDERLINE_SEPERATOR + "RN". Otherwise RN comes first.
		if (new Random().nextInt() % 2 == 0) {

			account.setPassword(SSPWD + config.UNDERLINE_SEPERATOR + RN);
		} else {

			account.setPassword(RN + config.UNDERLINE_SEPERATOR + SSPWD);
		}

		return account;
	}

	/**
	 * 生成请求参数
	 * 
	 * @param actionCode
	 *            操作代码
	 * @param json
	 *            操作参数
	 * 
	 * @return 请求参数
	 */
	private Argument generateArgument(String actionCode, String json) throws Exception {
		Argument argument = new Argument();

		argument.setSID(SID);
		argument.setActionCode(actionCode);
		argument.setType(ContentType.JSON);
		argument.setEncrypted(ClientUtilConfig.DEFAULT_ENCRYPTED);

		// Both operands are static config constants, so the branch is fixed for all calls. Only
		// the AES setting encrypts the payload.
		if (ClientUtilConfig.DEFAULT_ENCRYPTED.equals(ClientUtilConfig.AES_ENCRYPTED)) {
			argument.setContent(Encrypt.AESEncrypt(json.getBytes()));
		} else {
			argument.setContent(json.getBytes());
		}

		return argument;

	}

	/**
	 * 连接到服务器进行验证
	 * 
	 * @throws TException
	 *             远程调用异常
	 */
	private void checkin() throws TException {
		try (TTransport transport = new TSocket(config.SERVER_IP, config.SERVER_PORT)) {
			transport.open();
			TProtocol protocol = new TBinaryProtocol(transport);
			TMultiplexedProtocol sessionProtocol = new TMultiplexedProtocol(protocol, config.SESSION_CONTROLLER_SERVICE);
			SessionController.Client sessionClient = new SessionController.Client(sessionProtocol);

			Result result = sessionClient.checkin(generateAccount(name, PWD, SC));

			// Only WARN and SUCCESS change state. Any other status leaves every field as it was.
			if (result.getStatus().equals(ResultStatus.WARN)) {
				clientStatus = ClientStatus.FAIL;
				message = new String(result.getContent());

			} else if (result.getStatus().equals(ResultStatus.SUCCESS)) {
				// The role comes from the login name. Creating a kit later overwrites it.
				if (name.equals(config.ADMIN_NAME)) {
					roleType = RoleType.ADMIN;
				} else {
					roleType = RoleType.USER;
				}
				clientStatus = ClientStatus.NORMAL;
				dpMap = (Map<String, Object>) JSON.parseObject(new String(result.getContent()), Map.class);
				// Removing the session id entry leaves only operation keys in dpMap, so
				// getResourceNames never treats it as a resource.
				SID = dpMap.remove(config.SID).toString();
			}
		}
	}

	/**
	 * 断开连接
	 * 
	 * @throws TException
	 *             远程调用异常
	 */
	private void checkout() throws TException {
		try (TTransport transport = new TSocket(config.SERVER_IP, config.SERVER_PORT)) {
			transport.open();
			TProtocol protocol = new TBinaryProtocol(transport);
			TMultiplexedProtocol sessionProtocol = new TMultiplexedProtocol(protocol, config.SESSION_CONTROLLER_SERVICE);
			SessionController.Client sessionClient = new SessionController.Client(sessionProtocol);

			// Checkout puts the session id in the account name field, with the usual salted
			// password.
			Result result = sessionClient.checkout(generateAccount(SID, PWD, SC));

			if (result.getStatus().equals(ResultStatus.WARN)) {

				// A WARN on checkout keeps the session counted as NORMAL.
				clientStatus = ClientStatus.NORMAL;
				message = result.getMessage();

			} else if (result.getStatus().equals(ResultStatus.SUCCESS)) {

				clientStatus = ClientStatus.NONE;
				message = new String(result.getContent());
			}
		}
	}

	/**
	 * 检查condition中是否不含SQL关键字及分号
	 */
	public boolean checkCondition(String condition) {
		// Rebuilds the token list on every call. Matching is a case-insensitive substring test, so
		// a token inside a longer word also rejects the condition. A null condition throws here.
		List<String> checkList = initCheckList();
		for (String check : checkList) {
			if (condition.toLowerCase().contains(check.toLowerCase())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 生成需检查的关键字列表
	 * 
	 * @return 关键字列表
	 */
	private List<String> initCheckList() {
		// Holds the semicolon and eight SQL keyword tokens from config, all checked by
		// checkCondition.
		List<String> list = new ArrayList<String>();

		list.add(config.CHECK_FIELD_SEMICOLON);
		list.add(config.CHECK_FIELD_INSERT);
		list.add(config.CHECK_FIELD_INTO);
		list.add(config.CHECK_FIELD_UPDATE);
		list.add(config.CHECK_FIELD_SET);
		list.add(config.CHECK_FIELD_DELETE);
		list.add(config.CHECK_FIELD_SELECT);
		list.add(config.CHECK_FIELD_FROM);
		list.add(config.CHECK_FIELD_WHERE);

		return list;

	}
}
