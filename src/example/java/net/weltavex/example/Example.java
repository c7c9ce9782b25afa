/*
 * Runs an end-to-end demo against a server on 127.0.0.1. An admin session creates a STRUCT data
 * schema, a user and that user's permission on the schema, then is disposed. The new user then
 * logs in, prints the resource names it can see, writes two records into the schema and prints
 * them back. Finally it disposes its session and prints the client status and message.
 */
package net.weltavex.example;

import java.util.Arrays;

import com.alibaba.fastjson.JSONObject;

import net.weltavex.ClientUtil;
import net.weltavex.ClientUtilConfig;
import net.weltavex.Range;
import net.weltavex.ResourceKit;
import net.weltavex.domain.DataPermissions;
import net.weltavex.domain.DataSchemas;
import net.weltavex.domain.Users;

/**
 * 示例: 管理员创建数据模式、用户及其权限, 用户登录后创建并查询数据, 然后注销。
 * Arguments: the server's port on 127.0.0.1, the admin's password and SC.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		ClientUtilConfig config = new ClientUtilConfig();
		config.SERVER_IP = "127.0.0.1";
		// A missing or non-numeric first argument throws here, before any client is created.
		config.SERVER_PORT = Integer.parseInt(args[0]);

		ClientUtil admin = new ClientUtil(config.ADMIN_NAME, args[1], args[2], config);
		admin.getManageKit(DataSchemas.class).create("{\"dsid\":\"orders\",\"namespace\":\"demo\",\"type\":\"STRUCT\"}");
		admin.getManageKit(Users.class).create("{\"uid\":\"u1\",\"name\":\"alice\",\"PWD\":\"alice-pwd\",\"SC\":\"alice-sc\"}");
		admin.getManageKit(DataPermissions.class)
				.create("{\"dpid\":\"p1\",\"uid\":\"u1\",\"dsid\":\"orders\",\"DC\":true,\"DQ\":true,\"DD\":true}");
		admin.dispose();

		ClientUtil alice = new ClientUtil("alice", "alice-pwd", "alice-sc", config);
		System.out.println("resources: " + Arrays.toString(alice.getResourceNames()));
		// The resource name joins the namespace "demo" and the dsid "orders" given when the schema
		// was created.
		ResourceKit<JSONObject> orders = alice.getResourceKit("demo.orders");
		orders.create("{\"item\":\"tea\",\"qty\":2}");
		orders.create("{\"item\":\"cake\",\"qty\":1}");
		for (JSONObject order : orders.query("", Range.all(), JSONObject.class)) {
			System.out.println("order: " + order);
		}
		alice.dispose();
		System.out.println("checkout: " + alice.getClientStatus() + " " + alice.getMessage());
	}
}
