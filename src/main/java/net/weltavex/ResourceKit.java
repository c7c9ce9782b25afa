package net.weltavex;

import java.util.List;

/**
 * T is the entity type; each write method has a JSON form and entity forms, and every write
 * reports its result as a boolean.
 */
public interface ResourceKit<T> {
    /**
     * Create a single object
     *
     * @param json json of object
     * @return if create success return true, else return false
     */
    boolean create(String json);

    boolean create(T entity);

    /**
     * batch creating object
     * @param entities object list
     */
    boolean create(List<T> entities);

    /**
     * Obtain a list of objects
     *
     * @param condition query condition
     * @param range    index range
     * @param clazz query clazz;
     * @return T objects list
     */
    List<T> query(String condition, Range range, Class<T> clazz);

    /**
     * Same as the other query, with the given field order applied.
     */
    List<T> query(String condition, FieldOrder order, Range range, Class<T> clazz);

    /**
     * Update the original object
     *
     * @param json json
     * @param condition query condition of the objects to update
     * @return update status
     */
    boolean update(String json, String condition);

    boolean update(T entity, String condition);

    /**
     * Every entity in the list is updated under the single shared condition.
     */
    boolean update(List<T> entities, String condition);

    /**
     * Delete object
     *
     * @param condition query condition of the objects to delete
     * @return delete status
     */
    boolean delete(String condition);
}
