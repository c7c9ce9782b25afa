/*
 * Registers JSON schema definitions and named property validators in two static concurrent maps
 * shared by every instance, then checks JSON text against a registered schema. Registration parses
 * the schema JSON with fastjson, checks its ID and namespace, and stores it under "namespace.ID".
 * Checking dispatches on the schema type: objects go through checkObject, checkRequiredProperties
 * and checkProperty, which recurses into other registered schemas by key; arrays go through
 * checkArray and checkArraySchemas, which match each element against the content schemas.
 * Referenced schemas are looked up only at check time, so they must be registered before a check
 * runs, not before the referencing schema.
 */
package net.weltavex.schemachecker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class JSONSchemaChecker {

    private static Logger logger = LogManager.getLogger(JSONSchemaChecker.class);

    // Schema 内标准配置
    private static final String JSON_SCHEMA_OBJECT_PROPERTY_TYPE_ANY = "*";
    /**
     * Whole-string, case-insensitive match, so "I32" matches but "i32x" does not. The names serve
     * twice: as forbidden schema IDs, and as built-in property types that checkProperty accepts
     * without inspecting the value.
     */
    private static final String REG_JSON_SCHEMA_OBJECT_PROPERTY_TYPE_PATTERN = "bool|byte|i16|i32|i64|double|string|binary|list|set|map|array";
    private static final String REG_IDENTIFIER_PATTERN = "[a-zA-Z][\\_a-zA-Z0-9]*";
    /**
     * One or more dot-separated segments, each starting with a letter and allowing hyphens and
     * underscores, e.g. "net.app-core".
     */
    private static final String REG_NAMESPACE_PATTERN = "[a-zA-Z][\\-\\_a-zA-Z0-9]*(\\.[a-zA-Z][\\-\\_a-zA-Z0-9]*)*";
    /**
     * MessageFormat fills {0} with the namespace and {1} with the ID, so namespace "app.core" and
     * ID "User" give the key "app.core.User". Property types and array contents must use this full
     * key.
     */
    private static final String JSON_SCHEMA_ID_FORMAT = "{0}.{1}";

    // 功能标准配置
    private static ConcurrentHashMap<String, JSONSchema> SCHEMAS = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, JSONPropertyValidator> VALIDATORS = new ConcurrentHashMap<>();


    /**
     * Returns the full schema key on success, or null on any rejection. The checks run in order:
     * non-empty ID and namespace, type not FUNCTION, ID not a reserved type name, ID format,
     * namespace format, then uniqueness. Because the reserved check comes first, an ID such as
     * "list" is reported as reserved rather than as badly formatted.
     */
    public String regSchema(String schema_json) {
        String result = null;
        JSONSchema schema = JSON.parseObject(schema_json, JSONSchema.class);

        if(schema.getID() == null || schema.getID().isEmpty() || schema.getNamespace() == null || schema.getNamespace().isEmpty()) {
            logger.info("注册JSON Schema失败,Schema ID或Namespace设置不正确.");
            return result;
        }

        if(schema.getType() == JSONSchemaType.FUNCTION) {
            logger.info("注册JSON Schema失败,Schema Type <Function>为保留设置,不支持注册为Schema");
            return result;
        }

        Pattern pattern = Pattern.compile(REG_JSON_SCHEMA_OBJECT_PROPERTY_TYPE_PATTERN, Pattern.CASE_INSENSITIVE);
        if(pattern.matcher(schema.getID()).matches()) {
            logger.info("注册JSON Schema失败,Schema ID使用了保留关键字.");
            return result;
        }

        pattern = Pattern.compile(REG_IDENTIFIER_PATTERN, Pattern.CASE_INSENSITIVE);
        if(!pattern.matcher(schema.getID()).matches()) {
            logger.info("注册JSON Schema失败,Schema ID不符合格式要求.");
            return result;
        }

        pattern = Pattern.compile(REG_NAMESPACE_PATTERN, Pattern.CASE_INSENSITIVE);
        if(!pattern.matcher(schema.getNamespace()).matches()) {
            logger.info("注册JSON Schema失败,Schema Namespace不符合格式要求.");
            return result;
        }

        result = MessageFormat.format(JSON_SCHEMA_ID_FORMAT, schema.getNamespace(), schema.getID());
        // A duplicate key leaves the first registered schema in place and returns null.
        if(SCHEMAS.containsKey(result)){
            logger.info("注册JSON Schema失败,Schema ID已存在.");
            return null;
        } else {
            SCHEMAS.put(result, schema);
            logger.info(new StringBuilder().append("注册JSON Schema成功,Schema ID: <").append(result).append(">.").toString());
            return result;
        }
    }

    /**
     * A tag that is already taken keeps its existing validator and returns false; the new one is
     * discarded.
     */
    public boolean regPropertyValidator(String tag, JSONPropertyValidator validator) {
        if(VALIDATORS.containsKey(tag)){
            logger.info("注册JSON Property Validator失败,Validator Tag已存在.");
            return false;
        } else {
            VALIDATORS.put(tag, validator);
            logger.info(new StringBuilder().append("注册JSON Property Validator成功,Validator Tag: <").append(tag).append(">.").toString());
            return true;
        }
    }

    /**
     * If a schema with the same key already exists, registration fails and this returns false
     * without checking the JSON.
     */
    public boolean regSchemaAndCheck(String schema_json, String json) {
        String schema_ID = regSchema(schema_json);
        if(schema_ID == null)
            return false;

        return checkSchema(schema_ID, json);
    }

    /**
     * Structural check only; the false flag means no property validators run.
     */
    public boolean checkSchema(String schema_ID, String json) {
        if(!SCHEMAS.containsKey(schema_ID)) {
            logger.info(new StringBuilder().append("指定Schema ID不存在.<").append(schema_ID).append(">").toString());
            return false;
        } else {
            return checkSchemaType(SCHEMAS.get(schema_ID), json, false);
        }
    }

    public boolean regSchemaAndCheckAndValidate(String schema_json, String json) {
        String schema_ID = regSchema(schema_json);
        if(schema_ID == null || !checkSchemaAndValidate(schema_ID, json))
            return false;

        return true;
    }

    /**
     * Same lookup as checkSchema, but passes true so validators run after each structural check
     * succeeds.
     */
    public boolean checkSchemaAndValidate(String schema_ID, String json) {
        if(!SCHEMAS.containsKey(schema_ID)) {
            logger.info(new StringBuilder().append("指定Schema ID不存在.<").append(schema_ID).append(">").toString());
            return false;
        } else {
            JSONSchema schema = SCHEMAS.get(schema_ID);
            return checkSchemaType(schema, json, true);
        }
    }

    /**
     * Only OBJECT, ARRAY and NONE are accepted at the top level. NONE returns true without parsing
     * the text. ENUM and BASIC work only as property types and fail here.
     */
    private boolean checkSchemaType(JSONSchema schema, String json, boolean isValidate) {
        if(schema.getType() == JSONSchemaType.OBJECT) {
            return checkObject(schema, JSONObject.parseObject(json), isValidate);

        } else if(schema.getType() == JSONSchemaType.ARRAY){
            return checkArray(schema, JSONArray.parseArray(json), isValidate);

        } else if (schema.getType() == JSONSchemaType.NONE) {
            return true;

        } else {
            logger.info("JSON检测失败.JSON Schema定义Type不支持检测.");
            return false;
        }
    }

    /**
     * Iterates over the object's own keys, not the schema's. Keys with no property definition or
     * no valid tags are skipped. Every tag must name a registered validator, and the value is
     * converted with getObject to that validator's generic type class before it is passed in. The
     * first failure returns false.
     */
    private boolean validateValue(JSONSchema schema, JSONObject jObj) {
        for(String key: jObj.keySet()) {
            if(schema.getProperties().containsKey(key)) {
                if(schema.getProperties().get(key).getValidTags() != null &&
                        schema.getProperties().get(key).getValidTags().length > 0) {
                    for(String validTag: schema.getProperties().get(key).getValidTags()) {
                        if (!VALIDATORS.containsKey(validTag)) {
                            logger.info(new StringBuilder().append("JSON验证属性失败.JSON属性验证器 <").append(validTag).append("> 不存在.").toString());
                            return false;
                        }

                        boolean result = VALIDATORS.get(validTag).valid(key, jObj.getObject(key, VALIDATORS.get(validTag).getGenericTypeClass()));
                        if (!result) {
                            return false;
                        }
                    }
                }
            }

        }
        return true;
    }

    /**
     * An element passes if any content schema of the matching kind (object or array) accepts its
     * validators. A scalar element, or one with no schema of its kind, leaves flag false and fails
     * the whole array. Runs only after checkArraySchemas has accepted the structure.
     */
    private boolean validateArrayValue(JSONSchema schema, JSONArray jAry) {
        for (int i = 0; i < jAry.size(); i++) {
            boolean flag = false;

            for (String schema_id : schema.getContents()) {
                JSONSchema item_schema = SCHEMAS.get(schema_id);
                if (jAry.get(i).getClass() == JSONObject.class && item_schema.getType() == JSONSchemaType.OBJECT) {
                    flag = validateValue(item_schema, jAry.getJSONObject(i));

                } else if (jAry.get(i).getClass() == JSONArray.class && item_schema.getType() == JSONSchemaType.ARRAY) {
                    flag = validateArrayValue(item_schema, jAry.getJSONArray(i));
                }

                if (flag)
                    break;
            }

            if (!flag)
                return false;
        }
        return true;
    }


    /**
     * Only the names listed as required are checked, and each must also have an entry in the
     * schema's properties map. Values under other keys are never checked structurally.
     */
    private boolean checkRequiredProperties(JSONSchema schema, JSONObject jObj, boolean isValidate) {
        for(String key: schema.getRequired()) {
            if(!jObj.containsKey(key)) {
                logger.info(new StringBuilder().append("JSON检测失败.不符合JSON Schema定义,JSON 对象不包含<").append(key).append(">属性.").toString());
                return false;

            } else {
                if(!checkProperty(schema.getProperties().get(key), jObj, key, isValidate)) {
                    logger.info(new StringBuilder().append("JSON检测失败.JSON 对象<").append(key).append(">属性,不符合JSON Schema定义.").toString());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Resolution order: "*" accepts anything, built-in type names accept without looking at the
     * value, and any other type string must be a full registered schema key. OBJECT and ARRAY need
     * a non-null value, ENUM and BASIC compare the value's string form, NONE accepts, and any
     * other type yields false.
     */
    private boolean checkProperty(JSONSchemaProperty property, JSONObject jObj, String key, boolean isValidate) {
        String property_type = property.getType();
        // 判断是否为任意类型属性
        if (property_type.equals(JSON_SCHEMA_OBJECT_PROPERTY_TYPE_ANY)) {
            return true;

        } else {
            Pattern pattern = Pattern.compile(REG_JSON_SCHEMA_OBJECT_PROPERTY_TYPE_PATTERN, Pattern.CASE_INSENSITIVE);
            if (pattern.matcher(property_type).matches()) {
                return true;

            } else {
                // 判断是否为自定义Schema类型
                if (!SCHEMAS.containsKey(property_type)) {
                    logger.info("JSON检测失败.未找到注册为<property_type>的JSON Schema定义.");
                    return false;

                } else {
                    JSONSchema property_schema = SCHEMAS.get(property_type);
                    boolean result = false;
                    if (property_schema.getType() == JSONSchemaType.OBJECT) {
                        result = jObj.get(key) != null && checkObject(property_schema, jObj.getJSONObject(key), isValidate);

                    } else if (property_schema.getType() == JSONSchemaType.ARRAY) {
                        result = jObj.get(key) != null && checkArray(property_schema, jObj.getJSONArray(key), isValidate);

                    } else if (property_schema.getType() == JSONSchemaType.ENUM) {
                        // getString gives the value's string form, so a number 3 is compared
                        // against the members as "3".
                        result = checkEnum(property_schema.getMembers(), jObj.getString(key));

                    } else if (property_schema.getType() == JSONSchemaType.BASIC) {
                        result = checkBasic(property_schema.getPattern(), jObj.getString(key));

                    } else if (property_schema.getType() == JSONSchemaType.NONE) {
                        result = true;

                    }
                    return result;
                }
            }
        }
    }

    /**
     * The count check compares the object's key count with the number of required names. With
     * required [a,b], an object {a,b,c} has 3 > 2 keys and passes only if additionalProperties is
     * set, while {a} has 1 < 2 and fails. The count check is skipped when no required names are
     * listed.
     */
    private boolean checkObject(JSONSchema schema, JSONObject jObj, boolean isValidate) {
        // 比较属性数量及AdditionalProperties
        if(schema.getRequired() != null && schema.getRequired().length > 0) {
            if (jObj.keySet().size() > schema.getRequired().length
                    && !schema.isAdditionalProperties()) {
                logger.info("JSON检测失败.不符合JSON Schema定义,JSON 对象包含未指定的属性,且JSON Schema AdditionalProperties为False.");
                return false;

            } else if (jObj.keySet().size() < schema.getRequired().length) {
                logger.info("JSON检测失败.不符合JSON Schema定义,JSON 对象包含缺少指定的属性.");
                return false;
            }
        }

        // 检测属性类型
        boolean result = checkRequiredProperties(schema, jObj, isValidate);

        // Short-circuit evaluation runs validateValue only when the structure passed and
        // validation was requested.
        if(result && ((isValidate && validateValue(schema, jObj)) || !isValidate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The limit is inclusive: an array whose size equals the limit passes. Every content ID must
     * be registered, even ones no element uses, or the check fails.
     */
    private boolean checkArray(JSONSchema schema, JSONArray jAry, boolean isValidate) {
        // 比较数组长度
        if(jAry.size() > schema.getLimit()) {
            logger.info("JSON检测失败.JSON 数组长度不符合JSON Schema定义,超出限制范围.");
            return false;
        }

        // 读取数组项Schema
        List<JSONSchema> schemas = new ArrayList<>();
        for(String schema_id: schema.getContents()) {
            if(!SCHEMAS.containsKey(schema_id)){
                logger.info(new StringBuilder().append("JSON检测失败.未找到注册为<").append(schema_id).append(">的JSON Schema定义.").toString());
                return false;

            } else {
                schemas.add(SCHEMAS.get(schema_id));
            }
        }

        // 检测Object,Array数组项目
        if(checkArraySchemas(schemas, jAry, isValidate) && ((isValidate && validateArrayValue(schema, jAry)) || !isValidate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each element must be exactly a JSONObject or JSONArray; strings, numbers and nulls fail. An
     * element is accepted by the first schema of its kind that passes, and flag is reset for every
     * element. An empty array returns true. With isValidate set, checkObject runs validators here
     * for object elements, and validateArrayValue runs them again.
     */
    private boolean checkArraySchemas(List<JSONSchema> schemas, JSONArray jAry, boolean isValidate) {
        boolean flag = false;

        for (int i = 0; i < jAry.size(); i++) {
            flag = false;

            if (jAry.get(i).getClass() == JSONArray.class) {

                for (JSONSchema schema : schemas) {
                    if (schema.getType() == JSONSchemaType.ARRAY) {
                        if(checkArray(schema, jAry.getJSONArray(i), isValidate)) {
                            flag = true;
                            break;
                        }
                    }
                }

            } else if (jAry.get(i).getClass() == JSONObject.class) {
                for (JSONSchema schema : schemas) {
                    if(schema.getType() == JSONSchemaType.OBJECT) {
                        if(checkObject(schema, jAry.getJSONObject(i), isValidate)) {
                            flag = true;
                            break;
                        }
                    }
                }

            } else {
                logger.info("JSON检测失败.未找到注册为<$schema_id>的JSON Schema定义.");
                return false;
            }

            if(!flag)
                return false;
        }

        return true;
    }

    /**
     * The pattern is compiled on every call and must match the whole string, case-sensitively
     * unlike the other patterns. A null value fails.
     */
    private boolean checkBasic(String pattern, String property) {
        Pattern reg = Pattern.compile(pattern);
        return property != null && reg.matcher(property).matches();
    }

    /**
     * Exact, case-sensitive comparison; a null value or an empty members array always returns
     * false.
     */
    private boolean checkEnum(String[] members, String property) {
        for(int i = 0 ; i < members.length ; i++) {
            if(property != null && property.equals(members[i]))
                return true;
        }
        return false;
    }
}
