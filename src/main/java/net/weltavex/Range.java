package net.weltavex;

public class Range {
  private String start;
  private String count;
  private static final String MAX = "18446744073709551615";

  private Range() {
  }

  private Range(String start, String count) {
    if (start != null) {
      this.start = start;
    }
    if (count != null) {
      this.count = count;
    }
  }

  /**
   * 取第一条记录
   * @return first record
   */
  public static Range first() {
    return new Range("1", null);
  }

   /**
   * 取所有记录集
   * @return all records
   */
  public static Range all() {
    return new Range();
  }

   /**
   * 从第start条记录开始取count条记录，start从1开始
   * @param start start position
   * @param count the total number in start position
   * @return return count records
   */
  public static Range limit(String start, String count) {
    // Converts the 1-based start to a 0-based offset, e.g. limit("3", "10") stores start "2". A
    // non-numeric start throws NumberFormatException.
    Integer startInt = Integer.parseInt(start) - 1;
    return new Range(startInt.toString(), count);
  }

   /**
   * 跳过count条记录
   * @param count the number of records to skip
   * @return rest records
   */
  public static Range skip(String count) {
    // Uses MAX as the count so every record after the skipped ones is taken. It is kept as a
    // string because it exceeds Long.MAX_VALUE.
    return new Range(count, MAX);
  }

   /**
   * 取count条记录
   * @param count the number of records to take
   * @return first count records
   */
  public static Range take(String count) {
    return new Range(count, null);
  }

   /**
   * 取第index页的pageSize条数据
   * @param index the page number, starting from 1
   * @param pageSize the number of records per page
   * @return the page of records
   */
  public static Range page(String index, String pageSize) {
    Integer indexInt = Integer.parseInt(index);
    Integer pageSizeInt = Integer.parseInt(pageSize);
    // Offset of the first record on the page, e.g. index 3 with pageSize 20 gives start 40.
    Integer start = (indexInt - 1) * pageSizeInt;
    return new Range(start.toString(), pageSize);
  }

  /**
   * @return the start
   */
  public String getStart() {
    return start;
  }

  /**
   * @param start the start to set
   */
  public void setStart(String start) {
    this.start = start;
  }

  /**
   * @return the count
   */
  public String getCount() {
    return count;
  }

  /**
   * @param count the count to set
   */
  public void setCount(String count) {
    this.count = count;
  }

}
