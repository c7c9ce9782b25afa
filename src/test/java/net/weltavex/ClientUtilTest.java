/*
 * Drives ClientUtil against a StubServer on a free loopback port, logging in as the admin, as bob
 * and as eve, then asserting on roles, statuses, messages and the rows read back. startServer runs
 * once before all tests and seeds one database that every test shares: three schemas in namespace
 * demo, the users bob and eve, and permissions that give bob orders and shared, give eve only
 * shared, and give locked to nobody. Each test logs in its own clients, and the rows a test
 * asserts on are written only by that test, so the tests don't depend on their order.
 */
package net.weltavex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import net.weltavex.domain.DataPermissions;
import net.weltavex.domain.DataSchemas;
import net.weltavex.domain.Status;
import net.weltavex.domain.Type;
import net.weltavex.domain.Users;
import net.weltavex.stub.StubServer;

import org.apache.thrift.TException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ClientUtil against the stand-in of the weltavex server on a free loopback port.
 */
class ClientUtilTest {
	/**
	 * Started in startServer and stopped in stopServer; shared by every test in the class.
	 */
	private static StubServer server;
	/**
	 * Points at the server's bound port. Tests also compare getMessage against this config's MSG_
	 * constants.
	 */
	private static ClientUtilConfig config;

	/** A user's record. */
	public static class Item {
		private int n;

		public Item() {
		}

		Item(int n) {
			this.n = n;
		}

		public int getN() {
			return n;
		}

		public void setN(int n) {
			this.n = n;
		}
	}

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the OS pick a free port. The admin password and SC fixed here must match
		// every later admin login.
		server = new StubServer(0, "admin-pwd", "admin-sc");
		server.start();
		config = new ClientUtilConfig();
		config.SERVER_IP = "127.0.0.1";
		// Read after start, so it is the port the OS actually bound.
		config.SERVER_PORT = server.getPort();

		ClientUtil admin = login(config.ADMIN_NAME, "admin-pwd", "admin-sc");
		admin.getManageKit(DataSchemas.class).create("[{'dsid':'orders','namespace':'demo'},{'dsid':'shared','namespace':'demo'},"
				+ "{'dsid':'locked','namespace':'demo'}]");
		admin.getManageKit(Users.class).create("[{'uid':'u-bob','name':'bob','PWD':'bob-pwd','SC':'bob-sc'},"
				+ "{'uid':'u-eve','name':'eve','PWD':'eve-pwd','SC':'eve-sc'}]");
		// demo.locked gets no permission row, so no user can reach it.
		admin.getManageKit(DataPermissions.class).create("[{'uid':'u-bob','dsid':'orders','DC':true,'DQ':true,'DD':true},"
				+ "{'uid':'u-bob','dsid':'shared','DC':true,'DQ':true,'DD':true},"
				+ "{'uid':'u-eve','dsid':'shared','DC':true,'DQ':true,'DD':true}]");
		// Ends the seeding session; each test logs in afresh.
		admin.dispose();
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	/**
	 * Logging in happens in the constructor. Wrong credentials don't throw; they leave the status
	 * at FAIL with the server's message, as logIn checks.
	 */
	private static ClientUtil login(String name, String PWD, String SC) throws TException {
		return new ClientUtil(name, PWD, SC, config);
	}

	/**
	 * Reduces records to their n values so order and paging can be compared as plain integer
	 * lists.
	 */
	private static List<Integer> numbers(List<Item> items) {
		return items.stream().map(Item::getN).collect(Collectors.toList());
	}

	@Test
	void logIn() throws Exception {
		ClientUtil admin = login(config.ADMIN_NAME, "admin-pwd", "admin-sc");
		assertEquals(RoleType.ADMIN, admin.getRoleType());
		assertEquals(ClientStatus.NORMAL, admin.getClientStatus());

		assertEquals(RoleType.USER, login("bob", "bob-pwd", "bob-sc").getRoleType());

		ClientUtil wrong = login("bob", "not-bob-pwd", "bob-sc");
		assertEquals(ClientStatus.FAIL, wrong.getClientStatus());
		assertEquals("wrong name or password", wrong.getMessage());
	}

	@Test
	void adminKitsCreateQueryUpdateAndDelete() throws Exception {
		ClientUtil admin = login(config.ADMIN_NAME, "admin-pwd", "admin-sc");

		// One kit takes a domain object, a list or a JSON string, and the next three creates use
		// one form each.
		ResourceKit<Users> users = admin.getManageKit(Users.class);
		Users ann = new Users();
		ann.setUid("kit-1");
		ann.setName("ann");
		ann.setPWD("ann-pwd");
		ann.setSC("ann-sc");
		ann.setCTS(new Date(1000));
		ann.setStatus(Status.NORMAL);
		ann.setInfo(JSONObject.parseObject("{'city':'Oslo'}"));
		Users ben = new Users();
		ben.setUid("kit-2");
		ben.setName("ben");
		assertTrue(users.create(ann));
		assertTrue(users.create(Arrays.asList(ben)));
		assertTrue(users.create("{'uid':'kit-3','name':'cid'}"));
		// kit-% matches all three users; ascending uid gives ann, ben, cid.
		List<Users> found = users.query("uid LIKE 'kit-%'", FieldOrder.asc("uid"), Range.all(), Users.class);
		assertEquals(Arrays.asList("ann", "ben", "cid"), found.stream().map(Users::getName).collect(Collectors.toList()));
		// The Date, the enum and the JSON info must survive the round trip through the server.
		assertEquals(new Date(1000), found.get(0).getCTS());
		assertEquals(Status.NORMAL, found.get(0).getStatus());
		assertEquals("Oslo", found.get(0).getInfo().getString("city"));
		// toString must not reveal the password or the SC.
		assertFalse(found.get(0).toString().contains("ann-pwd") || found.get(0).toString().contains("ann-sc"));

		ann.setName("anna");
		assertTrue(users.update(ann, "uid = 'kit-1'"));
		assertEquals("anna", users.query("uid = 'kit-1'", Range.all(), Users.class).get(0).getName());
		// An empty object is refused with MSG_NO_DATA, and the next query shows the stored name is
		// unchanged.
		assertFalse(users.update("{}", "uid = 'kit-1'"));
		assertEquals(config.MSG_NO_DATA, admin.getMessage());
		assertEquals("anna", users.query("uid = 'kit-1'", Range.all(), Users.class).get(0).getName());
		assertTrue(users.delete("uid LIKE 'kit-%'"));
		assertTrue(users.query("uid LIKE 'kit-%'", Range.all(), Users.class).isEmpty());

		ResourceKit<DataSchemas> schemas = admin.getManageKit(DataSchemas.class);
		assertTrue(schemas.create("{'dsid':'kit','namespace':'demo','type':'STRUCT','ispublic':true,'schema':{'ID':'x'}}"));
		DataSchemas schema = schemas.query("dsid = 'kit'", Range.all(), DataSchemas.class).get(0);
		assertEquals(Type.STRUCT, schema.getType());
		assertTrue(schema.isIspublic());
		assertEquals("x", schema.getSchema().getString("ID"));

		ResourceKit<DataPermissions> permissions = admin.getManageKit(DataPermissions.class);
		// Only DQ is given, so DC must read back as false.
		assertTrue(permissions.create("{'dpid':'kit','uid':'u-none','dsid':'kit','DQ':true}"));
		DataPermissions permission = permissions.query("dpid = 'kit'", Range.all(), DataPermissions.class).get(0);
		assertTrue(permission.isDQ());
		assertFalse(permission.isDC());

		// Empty JSON and a null object are both refused with MSG_NO_DATA, and a class that is not
		// a domain table gives no kit at all.
		assertFalse(users.create("{}"));
		assertEquals(config.MSG_NO_DATA, admin.getMessage());
		assertFalse(users.create((Users) null));
		assertEquals(config.MSG_NO_DATA, admin.getMessage());
		assertNull(admin.getManageKit(String.class));
	}

	@Test
	void userKitCreatesQueriesUpdatesAndDeletes() throws Exception {
		ClientUtil bob = login("bob", "bob-pwd", "bob-sc");
		// Names are namespace.dsid for permitted schemas only. They are sorted first because their
		// order is not asserted.
		assertArrayEquals(new String[] {"demo.orders", "demo.shared"}, Arrays.stream(bob.getResourceNames()).sorted().toArray());
		assertNull(bob.getResourceKit("demo.locked"));

		// Mixed case still finds demo.orders.
		ResourceKit<Item> orders = bob.getResourceKit("Demo.Orders");
		assertTrue(orders.create("{'n':1}"));
		assertTrue(orders.create("[{'n':2},{'n':3}]"));
		assertTrue(orders.create(new Item(4)));
		assertTrue(orders.create(Arrays.asList(new Item(5), new Item(6))));
		// Six records, n = 1 to 6, were created in this order, so ascending dtid lists them the
		// same way.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), numbers(orders.query("", FieldOrder.asc("dtid"), Range.all(), Item.class)));
		// Descending, take 2 gives the two newest: 6, 5.
		assertEquals(Arrays.asList(6, 5), numbers(orders.query("", FieldOrder.desc("dtid"), Range.take("2"), Item.class)));
		// Skipping 4 of the six leaves 5, 6.
		assertEquals(Arrays.asList(5, 6), numbers(orders.query("", FieldOrder.asc("dtid"), Range.skip("4"), Item.class)));
		// Page 2 of size 2 starts at (2 - 1) * 2 = 2, so it skips 1 and 2 and gives 3, 4.
		assertEquals(Arrays.asList(3, 4), numbers(orders.query("", FieldOrder.asc("dtid"), Range.page("2", "2"), Item.class)));

		// The condition matches the content as its stored JSON string. 7 replaces 1 yet sorts
		// last, so the updated record gets a new, highest dtid.
		assertTrue(orders.update(new Item(7), "content = '{\"n\":1}'"));
		assertTrue(orders.delete("content = '{\"n\":2}'"));
		assertEquals(Arrays.asList(3, 4, 5, 6, 7), numbers(orders.query("", FieldOrder.asc("dtid"), Range.all(), Item.class)));
		assertFalse(orders.update("not json", "content = '{\"n\":3}'"));
		assertEquals(config.MSG_NOT_JSONSTRING, bob.getMessage());
		// After the refused update, record 3 is expected last in dtid order.
		assertEquals(Arrays.asList(4, 5, 6, 7, 3), numbers(orders.query("", FieldOrder.asc("dtid"), Range.all(), Item.class)));

		// A condition that chains a second statement makes query give null, and one with a
		// subselect makes delete give false.
		assertNull(orders.query("dtid > 0; drop table users", Range.all(), Item.class));
		assertFalse(orders.delete("dtid in (select dtid from records)"));

		bob.dispose();
		// The server lowers its count in its own threads after the close, so this polls up to 20
		// times 100 ms, about 2 s, before asserting.
		for (int i = 0; i < 20 && server.openConnections() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, server.openConnections());
	}

	@Test
	void twoUsersActUnderTheirOwnSessions() throws Exception {
		ClientUtil bob = login("bob", "bob-pwd", "bob-sc");
		ClientUtil eve = login("eve", "eve-pwd", "eve-sc");
		bob.getResourceKit("demo.orders");
		bob.getResourceKit("demo.shared");
		ResourceKit<Item> eveShared = eve.getResourceKit("demo.shared");

		assertNull(eve.getResourceKit("demo.orders"));
		// Disposing bob must not end eve's session; her kit, obtained before, still creates.
		bob.dispose();
		assertTrue(eveShared.create(new Item(2)));
	}

	@Test
	void resetIsRefusedTwiceWithinAMinute() throws Exception {
		ClientUtil bob = login("bob", "bob-pwd", "bob-sc");
		String SID = bob.getSID();
		bob.reset();
		// A successful reset gives a new SID; the immediate second reset is refused with
		// MSG_RESET_FAIL.
		assertNotEquals(SID, bob.getSID());
		bob.reset();
		assertEquals(config.MSG_RESET_FAIL, bob.getMessage());
	}

	@Test
	void disposeChecksOut() throws Exception {
		ClientUtil admin = login(config.ADMIN_NAME, "admin-pwd", "admin-sc");
		admin.getManageKit(Users.class);
		admin.dispose();
		// After dispose the status is NONE, and a fresh admin login must still be able to create.
		assertEquals(ClientStatus.NONE, admin.getClientStatus());

		ClientUtil again = login(config.ADMIN_NAME, "admin-pwd", "admin-sc");
		assertTrue(again.getManageKit(Users.class).create("{'uid':'again','name':'again'}"));
	}

	@Test
	void aesEncryptedCallIsCarriedOut() throws Exception {
		ClientUtil eve = login("eve", "eve-pwd", "eve-sc");
		ResourceKit<Item> shared = eve.getResourceKit("demo.shared");
		// DEFAULT_ENCRYPTED is static and applies to every client, including kits obtained
		// earlier, so finally puts "NONE" back for the other tests.
		ClientUtilConfig.DEFAULT_ENCRYPTED = ClientUtilConfig.AES_ENCRYPTED;
		try {
			assertTrue(shared.create(new Item(42)));
			assertEquals(Arrays.asList(42), numbers(shared.query("content = '{\"n\":42}'", Range.all(), Item.class)));
		} finally {
			ClientUtilConfig.DEFAULT_ENCRYPTED = "NONE";
		}
	}
}
