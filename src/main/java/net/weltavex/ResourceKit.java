package net.weltavex;

public interface ResourceKit<T> {
    /**
     * Create a single object
     *
     * @param json json of object
     * @return if create success return true, else return false
     */
    boolean create(java.lang.String json);

    boolean create(T t);

    /**
     * batch creating object
     * @param l object list
     */
    boolean create(java.util.List<T> l);

    /**
     * Obtain a list of objects
     *
     * @param resource path
     * @param range    index range
     * @param clazz query clazz;
     * @return T objects list
     */
    java.util.List<T> query(java.lang.String resource, net.weltavex.Range range, Class<T> clazz);

    java.util.List<T> query(java.lang.String resource, net.weltavex.FieldOrder fieldOrder, net.weltavex.Range range, Class<T> clazz);

    /**
     * Update the original object
     *
     * @param resource resource object reference
     * @param json json
     * @return update status
     */
    boolean update(java.lang.String resource, java.lang.String json);

    boolean update(T object, java.lang.String resource);

    boolean update(java.util.List<T> list, java.lang.String resource);

    /**
     * Delete object
     *
     * @param resource resource object reference
     * @return delete status
     */
    boolean delete(java.lang.String resource);
}
