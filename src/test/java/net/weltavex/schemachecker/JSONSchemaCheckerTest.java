/*
 * Registers schemas in JSONSchemaChecker under namespace.ID and checks JSON texts against them by
 * that full id. The combined methods chain these steps: regSchemaAndCheck registers and then
 * checks, and the ...AndValidate forms also run the property validators that a schema names in
 * validTags. Objects, enums, patterned basic types and arrays are covered, as is one schema
 * referring to another by full id.
 */
package net.weltavex.schemachecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * SCHEMAS and VALIDATORS are static: each test uses a namespace of its own.
 */
class JSONSchemaCheckerTest {
    private final JSONSchemaChecker checker = new JSONSchemaChecker();

    @Test
    void regSchemaGivesTheIdOrRefuses() {
        // A successful registration returns the full id, namespace.ID.
        assertEquals("reg.point", checker.regSchema("{'ID':'point','namespace':'reg','type':'OBJECT'}"));
        // Each of these is refused with null: a repeated id, a missing ID or namespace, the
        // FUNCTION type, the ID string, an ID that starts with a digit, and a namespace ending in
        // a dot.
        assertNull(checker.regSchema("{'ID':'point','namespace':'reg','type':'OBJECT'}"));
        assertNull(checker.regSchema("{'namespace':'reg','type':'OBJECT'}"));
        assertNull(checker.regSchema("{'ID':'noNamespace','type':'OBJECT'}"));
        assertNull(checker.regSchema("{'ID':'fn','namespace':'reg','type':'FUNCTION'}"));
        assertNull(checker.regSchema("{'ID':'string','namespace':'reg','type':'OBJECT'}"));
        assertNull(checker.regSchema("{'ID':'1point','namespace':'reg','type':'OBJECT'}"));
        assertNull(checker.regSchema("{'ID':'point','namespace':'reg.','type':'OBJECT'}"));
    }

    @Test
    void objectSchemaChecksRequiredAndAdditionalProperties() {
        // Without additionalProperties, the object is closed: a missing required y fails, and so
        // does an extra z. The * type accepts the string 'a'.
        String closed = "{'ID':'closed','namespace':'obj','type':'OBJECT','required':['x','y'],"
                + "'properties':{'x':{'type':'i32'},'y':{'type':'*'}}}";
        assertTrue(checker.regSchemaAndCheck(closed, "{'x':1,'y':'a'}"));
        assertFalse(checker.checkSchema("obj.closed", "{'x':1}"));
        assertFalse(checker.checkSchema("obj.closed", "{'x':1,'y':2,'z':3}"));

        // additionalProperties true lets the extra z pass.
        checker.regSchema("{'ID':'open','namespace':'obj','type':'OBJECT','required':['x'],"
                + "'additionalProperties':true,'properties':{'x':{'type':'i32'}}}");
        assertTrue(checker.checkSchema("obj.open", "{'x':1,'z':3}"));

        // An unregistered id gives false rather than throwing.
        assertFalse(checker.checkSchema("obj.unknown", "{'x':1}"));
    }

    @Test
    void objectPropertiesOfRegisteredSchemaTypes() {
        checker.regSchema("{'ID':'color','namespace':'typed','type':'ENUM','members':['red','blue']}");
        checker.regSchema("{'ID':'code','namespace':'typed','type':'BASIC','pattern':'[A-Z]{3}'}");
        checker.regSchema("{'ID':'point','namespace':'typed','type':'OBJECT','required':['x'],"
                + "'properties':{'x':{'type':'i32'}}}");
        // Property types name the schemas registered above by full id, so those must be registered
        // first.
        checker.regSchema("{'ID':'item','namespace':'typed','type':'OBJECT','required':['color','code','at'],"
                + "'properties':{'color':{'type':'typed.color'},'code':{'type':'typed.code'},'at':{'type':'typed.point'}}}");

        assertTrue(checker.checkSchema("typed.item", "{'color':'red','code':'ABC','at':{'x':1}}"));
        // green is not an enum member, abc fails the pattern [A-Z]{3}, and the nested point lacks
        // x.
        assertFalse(checker.checkSchema("typed.item", "{'color':'green','code':'ABC','at':{'x':1}}"));
        assertFalse(checker.checkSchema("typed.item", "{'color':'red','code':'abc','at':{'x':1}}"));
        assertFalse(checker.checkSchema("typed.item", "{'color':'red','code':'ABC','at':{'y':1}}"));
        // null for a required property fails, whether the property is basic or an object.
        assertFalse(checker.checkSchema("typed.item", "{'color':'red','code':null,'at':{'x':1}}"));
        assertFalse(checker.checkSchema("typed.item", "{'color':'red','code':'ABC','at':null}"));
    }

    @Test
    void arraySchemaChecksLimitAndItems() {
        checker.regSchema("{'ID':'point','namespace':'arr','type':'OBJECT','required':['x','y'],"
                + "'properties':{'x':{'type':'i32'},'y':{'type':'i32'}}}");
        // limit caps the element count at 2, and contents names the schema each element must
        // match.
        checker.regSchema("{'ID':'pts','namespace':'arr','type':'ARRAY','limit':2,'contents':['arr.point']}");

        assertTrue(checker.checkSchema("arr.pts", "[{'x':1,'y':2},{'x':3,'y':4}]"));
        // An empty array passes; three elements exceed the limit, and the inner array [1] is not
        // an arr.point.
        assertTrue(checker.checkSchema("arr.pts", "[]"));
        assertFalse(checker.checkSchema("arr.pts", "[{'x':1,'y':2},{'x':3,'y':4},{'x':5,'y':6}]"));
        assertFalse(checker.checkSchema("arr.pts", "[{'x':1,'y':2},[1]]"));
    }

    @Test
    void validatorsAcceptOrRejectValues() {
        assertTrue(checker.regPropertyValidator("val.positive", new JSONPropertyValidatorBase<Integer>() {
            @Override
            public boolean valid(String field, Integer value) {
                return value > 0;
            }
        }));
        // A second validator under a used tag is refused, so the first one, value > 0, stays in
        // force.
        assertFalse(checker.regPropertyValidator("val.positive", new JSONPropertyValidatorBase<Integer>() {
            @Override
            public boolean valid(String field, Integer value) {
                return true;
            }
        }));

        checker.regSchema("{'ID':'point','namespace':'val','type':'OBJECT','required':['x'],"
                + "'properties':{'x':{'type':'i32','validTags':['val.positive']}}}");
        assertTrue(checker.checkSchemaAndValidate("val.point", "{'x':1}"));
        // validTags runs val.positive on x, so 1 passes and -1 fails.
        assertFalse(checker.checkSchemaAndValidate("val.point", "{'x':-1}"));

        assertTrue(checker.regSchemaAndCheckAndValidate(
                "{'ID':'pts','namespace':'val','type':'ARRAY','limit':3,'contents':['val.point']}", "[{'x':1},{'x':2}]"));
        // Validators also reach array elements through contents: -2 fails.
        assertFalse(checker.checkSchemaAndValidate("val.pts", "[{'x':1},{'x':-2}]"));

        // A tag with no registered validator makes the check fail.
        assertFalse(checker.regSchemaAndCheckAndValidate("{'ID':'untagged','namespace':'val','type':'OBJECT',"
                + "'required':['x'],'properties':{'x':{'type':'i32','validTags':['val.missing']}}}", "{'x':1}"));
    }
}
