package net.weltavex;

public class FieldOrder {
  private String field;
  private String order;

  private FieldOrder(String field, String order) {
    this.field = field;
    this.order = order;
  }

  /**
   * 不排序
   * @return no ordering
   */
  public static FieldOrder defaultOrder() {
    return new FieldOrder(null, null);
  }

  /**
   * 按field升序
   * @param field the field to order by
   * @return ascending order
   */
  public static FieldOrder asc(String field) {
    return new FieldOrder(field, ClientUtilConfig.ASC_ORDER);
  }

  /**
   * 按field降序
   * @param field the field to order by
   * @return descending order
   */
  public static FieldOrder desc(String field) {
    return new FieldOrder(field, ClientUtilConfig.DESC_ORDER);
  }

  /**
   * @return the field
   */
  public String getField() {
    return field;
  }

  /**
   * @return the order
   */
  public String getOrder() {
    return order;
  }

}
